/* Stand-in for the Facebook Android SDK's LoginManager. The login screen is not shown: it ends
   cancelled, unless a test called setNextLogin, and its result goes to the activity's
   onActivityResult like the real screen's. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
	private static final long TOKEN_LIFE_MS = 60L * 24 * 3600 * 1000;
	private static final LoginManager instance = new LoginManager();
	private static String nextUserId;

	private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

	public static LoginManager getInstance() {
		return instance;
	}

	/** Test hook: the next login succeeds as this user (who also becomes known to the Graph). */
	public static synchronized void setNextLogin(String userId, String name) {
		try {
			GraphRequest.putUser(new JSONObject().put("id", userId).put("name", name));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		nextUserId = userId;
	}

	private static int requestCode() {
		return FacebookSdk.getCallbackRequestCodeOffset();
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
		return this;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(requestCode(), new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				// Only onCancel or onSuccess is called here; the real manager reports a failed
				// login through onError instead.
				if (resultCode != Activity.RESULT_OK || data == null) {
					callback.onCancel();
					return;
				}
				Set<String> granted = new HashSet<String>(data.getStringArrayListExtra("permissions"));
				AccessToken token = new AccessToken(data.getStringExtra("user_id"), granted, new Date(System.currentTimeMillis() + TOKEN_LIFE_MS));
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(granted));
			}
		});
	}

	/**
	 * Opens no screen and ignores the login behaviour; a set-up login grants every requested
	 * permission, where a real user may decline some.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		String userId;
		synchronized (LoginManager.class) {
			userId = nextUserId;
			nextUserId = null;
		}
		Intent data = null;
		if (userId != null) {
			data = new Intent().putExtra("user_id", userId)
					.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		}
		CallbackManager.deliverResult(activity, requestCode(), userId != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}
}
