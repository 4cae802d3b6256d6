/*
 * Stand-in for Firebase Remote Config. The server's values are those a test sets with setServerValue;
 * fetch copies them (unless the last fetch is younger than the cache age) into a pending set, and
 * activateFetched makes that set the one the getters read. A key absent from the active set reads as
 * false, 0 or "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {

	private static final Map<String, String> sServerValues = new HashMap<String, String>();
	private static FirebaseRemoteConfig sInstance;

	private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
	private Map<String, String> mFetched;
	private Map<String, String> mActive = new HashMap<String, String>();
	private long mLastFetchTime = -1;

	private FirebaseRemoteConfig() {
	}

	/** For tests: sets the value the config server holds for key (null removes it). */
	public static void setServerValue(String key, String value) {
		synchronized (sServerValues) {
			if (value == null)
				sServerValues.remove(key);
			else
				sServerValues.put(key, value);
		}
	}

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null)
			sInstance = new FirebaseRemoteConfig();
		return sInstance;
	}

	public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		mSettings = settings;
	}

	public synchronized FirebaseRemoteConfigInfo getInfo() {
		return new FirebaseRemoteConfigInfo(mSettings);
	}

	/** Fetches the server's values unless the last fetch is less than cacheExpirationSeconds old. */
	public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
		long now = System.currentTimeMillis();
		if (mLastFetchTime < 0 || now - mLastFetchTime >= cacheExpirationSeconds * 1000) {
			synchronized (sServerValues) {
				mFetched = new HashMap<String, String>(sServerValues);
			}
			mLastFetchTime = now;
		}
		// Always successful here; a real fetch can fail.
		return new Task<Void>(true);
	}

	/** Makes the fetched values active; false when there was nothing new to activate. */
	public synchronized boolean activateFetched() {
		if (mFetched == null)
			return false;
		mActive = mFetched;
		mFetched = null;
		return true;
	}

	/** The keys of the active set that start with prefix. */
	public synchronized Set<String> getKeysByPrefix(String prefix) {
		Set<String> keys = new TreeSet<String>();
		for (String key : mActive.keySet()) {
			if (key.startsWith(prefix))
				keys.add(key);
		}
		return keys;
	}

	public synchronized boolean getBoolean(String key) {
		String v = mActive.get(key);
		// Only "true" in any case and "1" count here; Remote Config also takes t, yes, y and on.
		return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
	}

	public synchronized double getDouble(String key) {
		try {
			return Double.parseDouble(mActive.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized long getLong(String key) {
		try {
			return Long.parseLong(mActive.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized String getString(String key) {
		String v = mActive.get(key);
		return v == null ? "" : v;
	}
}
