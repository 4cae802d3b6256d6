/* Stand-in for the Facebook Messenger SDK's MessengerUtils. Messenger is not opened: the share
   ends cancelled and its result goes to the activity's onActivityResult like Messenger's. */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class MessengerUtils {
	private static ShareToMessengerParams lastShared;

	/** Test hook: what the last shareToMessenger call sent. */
	public static synchronized ShareToMessengerParams getLastShared() {
		return lastShared;
	}

	public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
		synchronized (MessengerUtils.class) {
			lastShared = params;
		}
		CallbackManager.deliverResult(activity, requestCode, Activity.RESULT_CANCELED, null);
	}

	/** Answers Messenger's request (the activity was opened from Messenger) with the file. */
	public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
		Intent result = new Intent();
		result.setDataAndType(params.uri, params.mimeType);
		result.putExtra("metadata", params.metaData);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
