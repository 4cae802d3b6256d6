/* Stand-in for the Facebook Android SDK's GameRequestDialog. The dialog is not shown: it ends
   cancelled, unless a test called setNextRequest, and its result goes to the activity's
   onActivityResult like the real dialog's. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
	private static String nextRequestId;
	private static ArrayList<String> nextRecipients;
	private static GameRequestContent lastShown;

	private final Activity activity;
	private final int requestCode = FacebookSdk.getCallbackRequestCodeOffset() + 2;

	public static final class Result {
		private final String requestId;
		private final List<String> recipients;

		public Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: the next shown dialog ends with this request sent to these recipients. */
	public static synchronized void setNextRequest(String requestId, List<String> recipients) {
		nextRequestId = requestId;
		nextRecipients = new ArrayList<String>(recipients);
	}

	/** Test hook: the content the last dialog showed. */
	public static synchronized GameRequestContent getLastShown() {
		return lastShown;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(requestCode, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					callback.onSuccess(new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("to")));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent data = null;
		synchronized (GameRequestDialog.class) {
			lastShown = content;
			if (nextRequestId != null) {
				data = new Intent().putExtra("request_id", nextRequestId).putStringArrayListExtra("to", nextRecipients);
			}
			nextRequestId = null;
			nextRecipients = null;
		}
		CallbackManager.deliverResult(activity, requestCode, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}
}
