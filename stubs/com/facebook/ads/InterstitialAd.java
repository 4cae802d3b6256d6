/* Stand-in for Facebook Audience Network's InterstitialAd: every load fills; a show is displayed, then dismissed. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * Shows no screen; displayed, impression and dismissed follow at once, while the real ad waits
	 * for the user.
	 */
	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInterstitialDisplayed(InterstitialAd.this);
				listener.onLoggingImpression(InterstitialAd.this);
				listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
