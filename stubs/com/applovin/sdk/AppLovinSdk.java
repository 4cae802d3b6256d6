/* Stand-in for AppLovin's AppLovinSdk: one instance per process, with its ad service. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk instance = new AppLovinSdk();
	private static boolean initialized;

	private final AppLovinAdService adService = new AppLovinAdService();

	public static void initializeSdk(Context context) {
		initialized = true;
	}

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
