/*
 * Keeps one static FirebaseRemoteConfig instance and exposes typed reads from it. initModule
 * obtains the instance, turns on developer mode when Utils.isTester() is true, and starts a fetch;
 * a successful fetch is activated in the completion listener. Until initModule has run, or for a
 * key the active config lacks, each getter returns the caller's default, so reads made before
 * activation get defaults or earlier activated values. fetchConfig dereferences the field without
 * a null check, so it may only run after the instance is set.
 */
package com.games.gp.sdks.config;

import android.support.annotation.NonNull;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigManager {

    /**
     * Null until initModule assigns it; every getter checks for null before reading.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static void fetchConfig() {
        Logger.i("RemoteConfig fetchConfig");
        // Seconds a cached fetch stays valid (one hour). In developer mode 0 is used, so every
        // fetch goes to the server instead of the cache.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled())
            cacheExpiration = 0;
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(AdSDKApi.GetContext(), new OnCompleteListener<Void>() {

            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Logger.i("RemoteConfig onComplete " + task.isSuccessful());
                if (task.isSuccessful()) {
                    // Fetched values stay inactive until this call, so getters keep returning the
                    // earlier values until the fetch completes.
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });
    }

    /**
     * The caller's default is returned while initModule has not run and for a key the active
     * config does not hold.
     */
    public static boolean getBoolean(String key, boolean value) {
        // The key must match exactly: for key "ad" with only "ad_rate" present, the prefix lookup
        // returns "ad_rate", contains fails, and the default comes back.
        if (mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getKeysByPrefix(key).contains(key))
            value = mFirebaseRemoteConfig.getBoolean(key);
        return value;
    }

    public static double getDouble(String key, double value) {
        if (mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getKeysByPrefix(key).contains(key))
            value = mFirebaseRemoteConfig.getDouble(key);
        return value;
    }

    public static long getLong(String key, long value) {
        if (mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getKeysByPrefix(key).contains(key))
            value = mFirebaseRemoteConfig.getLong(key);
        return value;
    }

    /**
     * Same exact-key test as getBoolean; a null default is returned as is.
     */
    public static String getString(String key, String value) {
        if (mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getKeysByPrefix(key).contains(key))
            value = mFirebaseRemoteConfig.getString(key);
        return value;
    }

    public static void initModule() {
        Logger.i("RemoteConfig initModule");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 设置配置对象的开发者模式是否开启
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(Utils.isTester()).build();
        // Settings are applied before fetchConfig because it reads developer mode to choose the
        // cache expiration.
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        fetchConfig();
    }
}
