/* Stand-in for AppLovin's AppLovinPrivacySettings: keeps the two flags in memory. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
	private static boolean hasUserConsent;
	private static boolean isAgeRestrictedUser;

	public static void setHasUserConsent(boolean value, Context context) {
		hasUserConsent = value;
	}

	public static void setIsAgeRestrictedUser(boolean value, Context context) {
		isAgeRestrictedUser = value;
	}
}
