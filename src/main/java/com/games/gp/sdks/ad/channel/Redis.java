/*
 * Process-wide in-memory store from string keys to arbitrary objects, shared by the ad channel
 * classes for views, listeners and timestamps. It is a static HashMap with no synchronisation and
 * no persistence, so values last only as long as the process.
 */
package com.games.gp.sdks.ad.channel;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class Redis {
    private static HashMap<String, Object> cache = new HashMap<>();

    public static int getInt(String key, int defaultValue) {
        Object value = getKey(key);
        // Parses the value's string form. For example, "12" returns 12, while an absent key, an
        // empty string or "abc" returns defaultValue.
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            try {
                return Integer.parseInt(value.toString());
            } catch (Exception e) {

            }

        }
        return defaultValue;
    }

    @Nullable
    public static Object getKey(String key) {
        // An absent key and a key stored with null both return null.
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }

    public static String getString(String key, String defaultValue) {
        Object value = getKey(key);
        return value != null ? value.toString() : defaultValue;
    }

    public static void setKey(String key, Object value) {
        cache.put(key, value);
    }
}
