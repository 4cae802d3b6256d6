/* Stand-in for AdMob's MobileAds: remembers the app id; hands out the one rewarded-video object. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static String appId;
	private static RewardedVideoAd rewardedVideoAd;

	public static synchronized void initialize(Context context, String applicationId) {
		appId = applicationId;
	}

	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null) {
			rewardedVideoAd = new RewardedVideoAd();
		}
		return rewardedVideoAd;
	}
}
