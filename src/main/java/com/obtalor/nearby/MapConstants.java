/*
 * Holds process-wide static settings for the nearby feature: app id, channel, game info, the
 * current player and the parameter arrays. It also keeps one lazily created instance that exposes
 * the button name and function arrays.
 */
package com.obtalor.nearby;

import android.content.Context;

import com.obtalor.nearby.models.NearByPlayer;

public class MapConstants {

    public static final int MAP_BAIDU = 1;
    public static int appId = 0;
    public static String channelId = "";
    public static String gameInfo = "";
    public static NearByPlayer curPlayer = new NearByPlayer();// 当前用户

    // 自定义参数
    public static String[] selfParams = null;
    public static String[] allParams = new String[10];

    private static MapConstants instantce = null;

    private String[] buttonName = null;
    private String[] buttonFunction = null;

    private MapConstants(Context context) {
    }

    /**
     * The instance is built on the first call only. Later calls return that same object, and the
     * given context is never kept, because the constructor ignores it.
     */
    public static MapConstants getInstantce(Context context) {
        if (instantce == null) {
            instantce = new MapConstants(context);
        }
        return instantce;
    }

    public String[] getButtonFunction() {
        return buttonFunction;
    }

    public String[] getButtonName() {
        return buttonName;
    }
}
