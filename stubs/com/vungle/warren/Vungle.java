/*
 * Stand-in for Vungle: init succeeds, every placement load fills; a play starts and ends as a
 * full view, which uses up the loaded ad.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
	private static final Set<String> loaded = new HashSet<>();
	private static boolean initialized;

	public static void init(String appId, Context context, final InitCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				callback.onSuccess();
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Loads fill even before init, where Vungle answers onError instead.
	 */
	public static void loadAd(final String placementId, final LoadAdCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				loaded.add(placementId);
				callback.onAdLoad(placementId);
			}
		});
	}

	public static boolean canPlayAd(String placementId) {
		return loaded.contains(placementId);
	}

	/** The ad config (null from the callers) changes nothing in the stand-in. */
	public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
		loaded.remove(placementId);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onAdStart(placementId);
				callback.onAdEnd(placementId, true, false);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
