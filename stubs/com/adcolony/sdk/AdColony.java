/*
 * Stand-in for AdColony: every interstitial request fills. Whether a zone is rewarded is set on
 * AdColony's dashboard, which the stand-in does not have: zones are plain interstitials unless a
 * test names them with setRewardedZones.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
	private static final Set<String> rewardedZones = new HashSet<>();
	private static AdColonyRewardListener rewardListener;
	private static String appId;

	/** For tests: the zones the dashboard marks as rewarded. */
	public static synchronized void setRewardedZones(String... zoneIds) {
		rewardedZones.clear();
		rewardedZones.addAll(Arrays.asList(zoneIds));
	}

	static synchronized AdColonyRewardListener rewardListenerFor(String zoneId) {
		return rewardedZones.contains(zoneId) ? rewardListener : null;
	}

	/**
	 * Ignores the options and zones, which AdColony applies; keeps only the app id.
	 */
	public static void configure(Activity activity, AdColonyAppOptions options, String applicationId, String... zoneIds) {
		appId = applicationId;
	}

	public static synchronized void setRewardListener(AdColonyRewardListener listener) {
		rewardListener = listener;
	}

	public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
			}
		});
	}
}
