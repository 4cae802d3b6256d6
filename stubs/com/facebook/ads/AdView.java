/* Stand-in for Facebook Audience Network's banner AdView: a plain view that shows its placement id. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		setMinimumHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
		TextView text = new TextView(context);
		text.setText(placementId);
		addView(text);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports onAdLoaded and never onError, unlike the real AdView, which requests an ad
	 * and can fail.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded(AdView.this);
			}
		});
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
