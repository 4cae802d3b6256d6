/* Stand-in for AdMob's RewardedVideoAd: every load fills; a show plays to the end, rewards, then closes. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd() {
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the ad unit and request and always loads, while AdMob's ad can call
	 * onRewardedVideoAdFailedToLoad.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoAdOpened();
				listener.onRewardedVideoStarted();
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem());
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
