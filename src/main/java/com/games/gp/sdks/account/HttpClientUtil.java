/*
 * Posts a JSON body through a lazily created Support instance and returns the response text. A
 * null body becomes an empty JSON object, and any exception becomes an empty string.
 */
package com.games.gp.sdks.account;

import android.support.annotation.NonNull;

import com.games.gp.sdks.Support;

import org.json.JSONObject;

public class HttpClientUtil {
    private static Support mSupport = new Support();

    @NonNull
    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }

    public static String postString(String url, JSONObject json) {
        String response = "";
        try {
            if (json == null) {
                json = new JSONObject();
            }
            response = getSupport().post2(url, json);
        } catch (Exception e) {
        }
        return response;
    }
}
