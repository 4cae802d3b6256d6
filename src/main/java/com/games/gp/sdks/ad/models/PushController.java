/*
 * Keeps static process-wide throttling state and per-day play counters for the ad pool. The
 * timestamps and counters in memory govern video-to-AD conversion, config reloads and the revert
 * cooldown. Daily play counts are persisted through DataCenter under keys prefixed with the local
 * date, so a new day reads from fresh keys and starts again at 0.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.util.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushController {

    private static long lastVideoAutoConvertToADTime = 0;

    public static boolean canAutoConvertVideoToAD() {
        // Conversion is allowed again 35 s after the last recorded conversion; for example, if the
        // time was set at 10,000 ms, it stays false until 45,000 ms.
        return System.currentTimeMillis() - lastVideoAutoConvertToADTime >= 35 * 1000;
    }

    public static void setLastVideoAutoConvertToADTime() {
        lastVideoAutoConvertToADTime = System.currentTimeMillis();
    }

    private static int mReloadConfigTimes = 0;

    public static boolean canReloadConfig() {
        // Becomes true only once tryReloadAdConfig has been called three or more times.
        return mReloadConfigTimes >= 3;
    }

    public static void tryReloadAdConfig() {
        mReloadConfigTimes++;

        // Every call starts a new thread to fetch the config over the network, so loadNetData
        // never blocks the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    private static long lastReverseAdTime = 0;

    public static void setLastVideoToAdTime() {
        lastReverseAdTime = System.currentTimeMillis();
    }

    private static long mVideoChangeADCDTime = 0;

    public static void setVideoRevert2ADCDTime(long value) {
        mVideoChangeADCDTime = value;
    }

    public static long getNextRevert2AdTimeRemain() {
        // Remaining cooldown in ms: with a cooldown of 60,000 and 20,000 ms elapsed, this gives
        // 40,000; once the cooldown has passed, the value is negative.
        return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
    }


    /**
     * Local-date key shared by every daily counter; a change of date switches every key, which
     * resets the counts.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static String getDayKey() {
        return mDateFormat.format(new Date());
    }

    public static int getAdPlayedTimesToDayAtPosition(int position){
        return DataCenter.GetIntFromSp("position_" + position + "_" + getDayKey(), 0);
    }

    public static String getUniqueKey(ADAdvanceConfig config) {
        return getDayKey() + "_advance_" + config.position;
    }

    private static String getUniqueKey(PushItem item) {
        // Includes the priority/rate, so the same unit id configured at two priorities is counted
        // separately.
        return getDayKey() + "_pushitem_" + item.mUnitId + "_"+  item.mPriorityOrRate;
    }


    public static int getPushItemAlreadyPlayTimesToday(PushItem item) {
        return DataCenter.GetIntFromSp(getUniqueKey(item), 0);
    }

    /**
     * Bumps the in-memory loop counter and two persisted daily counts, one per position and one
     * per item key.
     */
    public static void addPlaySuccessTimesToDay(int position, PushItem item) {
        item.mCurrentOneLoopTime ++;

        String key1 = "position_" + position + "_" + getDayKey();
        int times1 = getAdPlayedTimesToDayAtPosition(position);
        DataCenter.SetIntToSp(key1, times1 + 1);

        String key2 = getUniqueKey(item);
        int times2 = getPushItemAlreadyPlayTimesToday(item);
        DataCenter.SetIntToSp(key2, times2 + 1);
    }

    public static boolean isPushItemHasPlayTimeToday(PushItem item) {
        //已经没有次数了
        if (item.mUnitMaxTimeOneDay <= getPushItemAlreadyPlayTimesToday(item)) {
            return false;
        }
        return true;
    }
}
