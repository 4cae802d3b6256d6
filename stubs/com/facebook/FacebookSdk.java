/* Stand-in for the Facebook Android SDK's FacebookSdk (sign-in/social service): keeps the
   application context and the request-code offset the Facebook screens use. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context applicationContext;
	/**
	 * The Facebook SDK's default is 0xface, not this value.
	 */
	private static int callbackRequestCodeOffset = 0xfb00;

	public interface InitializeCallback {
		void onInitialized();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}

	public static synchronized void sdkInitialize(Context context, int callbackRequestCodeOffset, InitializeCallback callback) {
		applicationContext = context.getApplicationContext();
		FacebookSdk.callbackRequestCodeOffset = callbackRequestCodeOffset;
		if (callback != null) {
			callback.onInitialized();
		}
	}

	public static synchronized Context getApplicationContext() {
		return applicationContext;
	}

	public static synchronized int getCallbackRequestCodeOffset() {
		return callbackRequestCodeOffset;
	}
}
