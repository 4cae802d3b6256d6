/*
 * Holds one configured ad slot: its channel, type, unit id, priority or weight, daily and per-loop
 * play limits, and counters for the current loop.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

public class PushItem {
    public PushType mType;
    public ChannelType mChannel;
    public String mUnitId;
    public int mPriorityOrRate;

    public int mCurrentOneLoopTime;     //当前单次循环播放次数
    public int mUnitMaxTimeOneDay;     //每天播放上限
    public int mUnitMaxTimeOneLoop;    //该版位单次循环的播放上限

    /**
     * Counts how many loops tryNewLoop has started for this item; it begins at 0.
     */
    public int mCurrentLoopCount;


    public PushItem() {
        mCurrentLoopCount = 0;
    }

    /**
     * Starts a new loop by clearing this loop's play count so the per-loop limit allows plays
     * again.
     */
    public void tryNewLoop() {
        mCurrentOneLoopTime = 0;
        mCurrentLoopCount += 1;
    }



    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // The daily count is read from persisted storage on each call, so it reflects plays
        // recorded through PushController today.
        builder.append("渠道[" + mChannel)
                .append("] ")
                .append("类型[" + mType)
                .append("] ")
                .append("版位[" + mUnitId)
                .append("] ")
                .append("日上限[" + mUnitMaxTimeOneDay)
                .append("] ")
                .append("当日次数[" + PushController.getPushItemAlreadyPlayTimesToday(this))
                .append("] ")
                .append("优先级/概率[" + mPriorityOrRate)
                .append("] ")
                .append("单次循环上限[" + mUnitMaxTimeOneLoop)
                .append("] ")
                .append("当前单次循环次数[" + mCurrentOneLoopTime);

        builder.append("] ")
            .append("当前循环计数[" + mCurrentLoopCount)
            .append("] ");
        return builder.toString();
    }
}
