/*
 * Receives Firebase token refreshes and passes each new token, with this service as the context,
 * to FCMTokenManager for upload.
 */
package com.games.gp.sdks.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("Unity", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Exceptions from the manager are swallowed so they do not escape the service callback.
     */
    private void sendRegistrationToServer(String token) {
        try {
            FCMTokenManager.sendRegistrationToServer(this, token);
        } catch (Exception e) {

        }
    }

}
