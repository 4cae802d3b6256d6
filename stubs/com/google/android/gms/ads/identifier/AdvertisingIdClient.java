/*
 * Stand-in for Play services' advertising-ID client. The id is made once per install (a random UUID
 * kept in the app's SharedPreferences) and kept.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static final String PREFS = "gms_advertising_id";
	private static final String KEY_ID = "id";

	public static class Info {
		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	/**
	 * Allowed on the main thread here; Play services throws IllegalStateException there.
	 */
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		synchronized (AdvertisingIdClient.class) {
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = sp.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString(KEY_ID, id).commit();
			}
			return new Info(id);
		}
	}
}
