/*
 * Uploads the device's Firebase messaging token to the game's server, at most once per token. A
 * preference flag named after the package records whether the current token has been uploaded.
 * sendRegistrationToServer clears that flag when a new token arrives and then calls doUploadToken.
 * doUploadToken checks the flag, the FCM switch in DataCenter and a static in-progress guard, then
 * uploads on a background thread and stores the result in the flag.
 */
package com.games.gp.sdks.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.iid.FirebaseInstanceId;

public class FCMTokenManager {


    /**
     * Static, so the guard covers every context and caller in the process.
     */
    private static boolean isUploading = false;

    /**
     * 上传token到服务器
     *
     * @param context Context
     * @param _token  FCM token，传空会尝试重新获取token
     */
    public static void doUploadToken(final Context context, String _token) {

        if (isUploading) {
            return;
        }

        String token = _token;

        // An empty token falls back to Firebase's own token. Catching Error as well as Exception
        // means that any kind of failed Firebase lookup just skips the upload.
        try {
            if (token == null || "".equals(token)) {
                token = FirebaseInstanceId.getInstance().getToken();
            }
            if (token == null) {
                return;
            }
            if ("".equals(token)) {
                return;
            }
        } catch (Exception | Error e) {
            return;
        }
        // The flag defaults to uploaded, so nothing is sent until sendRegistrationToServer has
        // cleared it.
        if (getIsTokenHasUploaded(context)) {
            return;
        }
        boolean isFcm = DataCenter.isFcm(context);
        if (!isFcm) {
            return;
        }

        // only marked while an upload thread is actually running; the thread clears it
        isUploading = true;
        final String finalToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isUploadSuccess = UserBiz.getInstance(context).onFCMTokenRefresh(finalToken);
                    Log.e("Unity", "FCM Token uplaod :" + isUploadSuccess);
                    // A failed upload stores 0, so the next call with a token tries again.
                    setTokenHasUploaded(context, isUploadSuccess);
                } catch (Exception e) {
                    Log.e("Unity", "Uplaod FCM Token Exception:" + e.getMessage());
                } finally {
                    isUploading = false;
                }
            }
        }).start();
    }

    private static boolean getIsTokenHasUploaded(Context context) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
            // A missing key reads as 1, the uploaded state.
            int uploaded = shared.getInt("FCM_TOKEN_UPDATED__", 1);
            return uploaded == 1;
        }
        return false;
    }

    public static void sendRegistrationToServer(final Context context, String token) {
        Logger.e("sendRegistrationToServer token = " + token);
        Context realContext = context;
        if (realContext == null) {
            realContext = AdSDKApi.GetContext();
            if (realContext == null) {
                return;
            }
        }
        // Cleared on the context in use (the SDK's when none is given), so the new token uploads.
        setTokenHasUploaded(realContext, false);
        // The upload is only tried once RALVATIX.getUid() is non-empty. Otherwise the cleared flag
        // stays cleared until a later doUploadToken call uploads the token.
        if (realContext != null && !"".equals(RALVATIX.getUid())) {
            doUploadToken(realContext, token);
        }
    }


    private static void setTokenHasUploaded(Context context, boolean isUploaded) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
            shared.edit().putInt("FCM_TOKEN_UPDATED__", isUploaded ? 1 : 0).commit();
        }
    }
}
