/* Stand-in for AdColony's AdColonyInterstitial: a show opens the ad, rewards if its zone is rewarded, then closes it. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
	private final String zoneId;
	private final AdColonyInterstitialListener listener;

	AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		this.zoneId = zoneId;
		this.listener = listener;
	}

	public String getZoneID() {
		return zoneId;
	}

	public void show() {
		// All in one main-thread task, with no ad displayed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onOpened(AdColonyInterstitial.this);
				AdColonyRewardListener rewardListener = AdColony.rewardListenerFor(zoneId);
				if (rewardListener != null) {
					rewardListener.onReward(new AdColonyReward(zoneId, true));
				}
				listener.onClosed(AdColonyInterstitial.this);
			}
		});
	}
}
