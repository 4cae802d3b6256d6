/*
 * Stand-in for Google Analytics (Play services analytics). Hits sent by its trackers are kept in
 * {@link #hits}, and activity start/stop reports in {@link #reports}, so a run can read them.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	/** Every hit sent, oldest first. */
	public static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** "start <activity class>" / "stop <activity class>", oldest first. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private static GoogleAnalytics sInstance;

	private boolean mHasTracker = false;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	/** configResId names the tracker's XML configuration. */
	public synchronized Tracker newTracker(int configResId) {
		mHasTracker = true;
		return new Tracker(configResId);
	}

	/** True once a tracker has been made. */
	public synchronized boolean isInitialized() {
		return mHasTracker;
	}

	public void reportActivityStart(Activity activity) {
		reports.add("start " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		reports.add("stop " + activity.getClass().getName());
	}
}
