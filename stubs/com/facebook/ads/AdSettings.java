/* Stand-in for Facebook Audience Network's AdSettings: keeps the test-device list in memory. */
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
	private static final Set<String> testDevices = new HashSet<>();

	public static synchronized boolean isTestMode(Context context) {
		return !testDevices.isEmpty();
	}

	public static synchronized void addTestDevices(Collection<String> deviceIds) {
		testDevices.addAll(deviceIds);
	}

	public static synchronized void clearTestDevices() {
		testDevices.clear();
	}
}
