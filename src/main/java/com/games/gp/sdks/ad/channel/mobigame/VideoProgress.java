/*
 * Draws a white bar along the bottom edge whose width is the played share of the video; each
 * setter stores its value and calls invalidate to redraw.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin bar along the bottom of the house video showing how much has played.
 */
public class VideoProgress extends View {
	private Paint mPaint = new Paint();
	private int mHeight = 0;
	private int mMaxTimeMillis = 0;
	private int mCurrentTimeMillis = 0;

	public VideoProgress(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
	}

	public void setHeight(int px) {
		mHeight = px;
		invalidate();
	}

	public void setMaxTimeMillis(int ms) {
		mMaxTimeMillis = ms;
		invalidate();
	}

	public void setCurrentTimeMillis(int ms) {
		mCurrentTimeMillis = ms;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no duration set, nothing is drawn and no division by zero happens.
		if (mMaxTimeMillis <= 0)
			return;
		// Clamped to 0..1: 3000 of 10000 ms on a 1000 px view draws 300 px.
		float rate = Math.min(1f, Math.max(0f, mCurrentTimeMillis * 1f / mMaxTimeMillis));
		canvas.drawRect(0, getHeight() - mHeight, getWidth() * rate, getHeight(), mPaint);
	}
}
