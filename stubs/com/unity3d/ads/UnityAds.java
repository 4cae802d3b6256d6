/*
 * Stand-in for Unity Ads. The game's placements live on Unity's dashboard, which the stand-in does
 * not have: it has the one placement "video", reported ready after initialize and again after each
 * show, and every placement counts as filled once initialized. A show plays the placement to the end.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	/** The stand-in never reports an error. */
	public enum UnityAdsError {
	}

	private static final String PLACEMENT = "video";
	private static IUnityAdsListener listener;
	private static boolean initialized;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				listener.onUnityAdsReady(PLACEMENT);
			}
		});
	}

	/**
	 * Ignores placementId, unlike Unity Ads, which answers for that placement alone.
	 */
	public static boolean isReady(String placementId) {
		return initialized;
	}

	public static void show(Activity activity, final String placementId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUnityAdsStart(placementId);
				listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
				listener.onUnityAdsReady(PLACEMENT);
			}
		});
	}
}
