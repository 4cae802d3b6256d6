/* Stand-in for Facebook Audience Network's RewardedVideoAd: every load fills; a show is seen to the end, then closed. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onAdLoaded(RewardedVideoAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * Plays nothing; impression, completed and closed follow at once, while the real video runs
	 * until the user closes it.
	 */
	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLoggingImpression(RewardedVideoAd.this);
				listener.onRewardedVideoCompleted();
				listener.onRewardedVideoClosed();
			}
		});
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
