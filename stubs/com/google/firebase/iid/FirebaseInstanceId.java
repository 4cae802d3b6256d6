/*
 * Stand-in for Firebase Instance ID (push registration service). The token is made once per install
 * (a random UUID kept in the app's SharedPreferences) and kept.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFS = "firebase_instance_id";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId sInstance;

	private final Context mContext;

	private FirebaseInstanceId(Context context) {
		mContext = context;
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null)
			sInstance = new FirebaseInstanceId(ActivityThread.currentApplication());
		return sInstance;
	}

	/**
	 * Never null here; Firebase returns null until a token exists.
	 */
	public synchronized String getToken() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
