/* Stand-in for Google Analytics' Tracker; sent hits go to GoogleAnalytics.hits. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final int mConfigResId;
	private boolean mExceptionReporting;
	private boolean mAdvertisingIdCollection;

	Tracker(int configResId) {
		mConfigResId = configResId;
	}

	public void enableExceptionReporting(boolean enable) {
		mExceptionReporting = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		mAdvertisingIdCollection = enable;
	}

	/**
	 * Only records the hit, while Google Analytics sends it.
	 */
	public void send(Map<String, String> params) {
		GoogleAnalytics.hits.add(new HashMap<String, String>(params));
	}
}
