/*
 * Stand-in for ironSource mediation: init makes rewarded video available, every interstitial load
 * fills; a show opens and closes the ad (a rewarded one ends and rewards before it closes).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
	private static RewardedVideoListener rewardedListener;
	private static InterstitialListener interstitialListener;
	private static boolean interstitialReady;
	private static boolean rewardedAvailable;

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedListener = listener;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	/**
	 * Ignores its arguments and never fails, so rewarded video becomes available right away.
	 */
	public static void init(Activity activity, String appKey) {
		setRewardedAvailable(true);
	}

	private static void setRewardedAvailable(final boolean available) {
		post(new Runnable() {
			@Override
			public void run() {
				rewardedAvailable = available;
				rewardedListener.onRewardedVideoAvailabilityChanged(available);
			}
		});
	}

	public static void loadInterstitial() {
		post(new Runnable() {
			@Override
			public void run() {
				interstitialReady = true;
				interstitialListener.onInterstitialAdReady();
			}
		});
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedAvailable;
	}

	public static void showInterstitial(String placementName) {
		interstitialReady = false;
		post(new Runnable() {
			@Override
			public void run() {
				interstitialListener.onInterstitialAdOpened();
				interstitialListener.onInterstitialAdShowSucceeded();
				interstitialListener.onInterstitialAdClosed();
			}
		});
	}

	/**
	 * Listeners see availability false, the whole show, then true at once, while ironSource
	 * reports true only after a new video loads.
	 */
	public static void showRewardedVideo(final String placementName) {
		setRewardedAvailable(false);
		post(new Runnable() {
			@Override
			public void run() {
				rewardedListener.onRewardedVideoAdOpened();
				rewardedListener.onRewardedVideoAdStarted();
				rewardedListener.onRewardedVideoAdEnded();
				rewardedListener.onRewardedVideoAdRewarded(new Placement(placementName));
				rewardedListener.onRewardedVideoAdClosed();
			}
		});
		setRewardedAvailable(true);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
