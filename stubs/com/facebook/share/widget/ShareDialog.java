/* Stand-in for the Facebook Android SDK's ShareDialog. The dialog is not shown: it ends
   cancelled, unless a test called setNextPosted, and its result goes to the activity's
   onActivityResult like the real dialog's. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static boolean nextPosted;
	private static ShareContent lastShown;

	private final Activity activity;
	private int requestCode = FacebookSdk.getCallbackRequestCodeOffset() + 1;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: the next shown dialog ends with the content posted. */
	public static synchronized void setNextPosted() {
		nextPosted = true;
	}

	/** Test hook: the content the last dialog showed. */
	public static synchronized ShareContent getLastShown() {
		return lastShown;
	}

	/** Links can always be shared (web dialog); photos only through the Facebook app. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		if (contentType == ShareLinkContent.class) {
			return true;
		}
		Context context = FacebookSdk.getApplicationContext();
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
		this.requestCode = requestCode;
		callbackManager.registerCallback(requestCode, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result());
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(ShareContent content) {
		boolean posted;
		synchronized (ShareDialog.class) {
			lastShown = content;
			posted = nextPosted;
			nextPosted = false;
		}
		CallbackManager.deliverResult(activity, requestCode, posted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
	}
}
