/*
 * Holds process-wide static state for the account code and stores channel attribution strings in
 * shared preferences through DataCenter. getChannelName reads the value stored under "utm_source".
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.util.DataCenter;

public class Global {
    public static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending";
    public static User curAccount = null;
    public static int totalPrice = 0;
    public static Context gameContext = null;
    public static int appId = -1;
    public static long regTime = 1;
    public static long curTime = 1;
    public static boolean isShowFullPage = false;
    public static int loginType = -1;

    /**
     * Returns "none" when nothing has been stored under curKey.
     */
    public static String getChannelSource(String curKey) {
        return DataCenter.GetStringFromSp(curKey, "none");
    }

    public static void setChannelValue(String key, String value) {
        DataCenter.SetStringToSp(key, value);
    }

    public static String getChannelName() {
        return getChannelSource("utm_source");
    }
}
