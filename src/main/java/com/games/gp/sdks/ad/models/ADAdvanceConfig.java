package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.DataCenter;

/**
 * Advanced rule for one game position: daily cap, CD, per-mille rate, the type and channel to
 * use, and an optional conversion to another type and/or channel, allowed a number of times a day.
 */
public class ADAdvanceConfig {
    /**
     * One shared instance: check for it by identity and never change its fields.
     */
    public static final ADAdvanceConfig NOT_FOUND = new ADAdvanceConfig();

    public int position;
    public int maxPlayTimeOneDay;        // <=0: no cap
    public boolean useCd;
    public int mPushRate = 1000;         // per mille

    public PushType mPushType = PushType.Null;
    public ChannelType mSignChannel = ChannelType.Null;
    public PushType mRealPushType = PushType.Null;         // conversion target type, Null: none
    public ChannelType mRealSignChannel = ChannelType.Null; // conversion target channel, Null: none
    public int mConvertTimesOneDay;

    /**
     * The conversion applies while it is configured and today's conversions are below the cap.
     */
    private boolean canConvert() {
        // Without any target, the daily count is never read and nothing converts.
        if (mRealPushType == PushType.Null && mRealSignChannel == ChannelType.Null) {
            return false;
        }
        // The count is kept per rule under PushController.getUniqueKey. With convert_times 0 (the
        // default) it never converts; with 2, conversion stops once the stored count reaches 2.
        return DataCenter.GetIntFromSp(PushController.getUniqueKey(this), 0) < mConvertTimesOneDay;
    }

    public PushType getPushType() {
        // Type and channel convert independently: a Null target keeps the original value of that
        // part.
        return canConvert() && mRealPushType != PushType.Null ? mRealPushType : mPushType;
    }

    public ChannelType getSignChannel() {
        return canConvert() && mRealSignChannel != ChannelType.Null ? mRealSignChannel : mSignChannel;
    }

    public PushType getRealPushType() {
        return mRealPushType;
    }

    public ChannelType getRealSignChannel() {
        return mRealSignChannel;
    }

    /**
     * Adds one to the stored count. Without this call the daily cap is never reached.
     */
    public void setConvertSuccess() {
        String key = PushController.getUniqueKey(this);
        DataCenter.SetIntToSp(key, DataCenter.GetIntFromSp(key, 0) + 1);
    }

    @Override
    public String toString() {
        return "位置[" + position + "] 类型[" + mPushType + "] 渠道[" + mSignChannel + "] 日上限[" + maxPlayTimeOneDay
                + "] CD[" + useCd + "] 概率[" + mPushRate + "] 转换[" + mRealPushType + ", " + mRealSignChannel + ", " + mConvertTimesOneDay + "]";
    }
}
