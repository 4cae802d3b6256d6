/* Stand-in for Firebase Instance ID's service, whose onTokenRefresh an app overrides. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	/** Called when the instance-ID token is made or changed. */
	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
