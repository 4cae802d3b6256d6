/* Stand-in for AdMob's banner AdView: a plain view that shows its unit id; every load fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final TextView text;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		text = new TextView(context);
		addView(text);
	}

	public void setAdUnitId(String adUnitId) {
		text.setText(adUnitId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * A fixed 50dp here; a real smart banner is 32, 50 or 90dp by screen height.
	 */
	public void setAdSize(AdSize adSize) {
		setMinimumHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}
}
