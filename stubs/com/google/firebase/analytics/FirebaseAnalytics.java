/* Stand-in for Firebase Analytics. Logged events are kept in {@link #events} so a run can read them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

	public static class Event {
		public final String name;
		public final Bundle params;

		Event(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}
	}

	/** Every event logged, oldest first. */
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new FirebaseAnalytics();
		return sInstance;
	}

	/**
	 * Only records a copy here; Firebase uploads the event.
	 */
	public void logEvent(String name, Bundle params) {
		events.add(new Event(name, params == null ? null : new Bundle(params)));
	}
}
