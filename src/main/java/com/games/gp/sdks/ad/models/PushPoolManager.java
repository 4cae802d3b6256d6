/*
 * Keeps the static, in-memory pool of configured ad items and picks which one to play next. Items
 * are registered through addPushItem into two indexes, one by channel and one by push type. The
 * check methods query those indexes against the daily caps in PushController and the readiness of
 * each channel object. findNextPushItem filters the items by channel, then picks one by weighted
 * random or by priority queue depending on the pop type set for the push type. The queue mode also
 * advances per-item loop counters when every usable item has used up its loop quota.
 */
package com.games.gp.sdks.ad.models;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PushPoolManager {

    private static HashMap<PushType, PopType> mPopTypes = new HashMap<>();

    private static HashMap<ChannelType, PushChannelItem> mChannelConfig = new HashMap<>();
    /**
     * The same PushItem objects appear in both maps, and addPushItem always adds to both, so the
     * two views stay consistent.
     */
    private static HashMap<ChannelType, ArrayList<PushItem>> mPushItems = new HashMap<>();
    private static HashMap<PushType, ArrayList<PushItem>> mPushItemsByPushType = new HashMap<>();

    /**
     * One config per position; adding another config for the same position replaces the earlier
     * one.
     */
    private static HashMap<Integer, ADAdvanceConfig> mAdvanceList = new HashMap<>();

    public static void addAdvanceConfig(ADAdvanceConfig config) {
        mAdvanceList.put(config.position, config);
    }

    /**
     * Returns the NOT_FOUND sentinel rather than null for an unknown position, so callers can
     * compare without a null check.
     */
    public static ADAdvanceConfig findAdvanceConfig(int position) {
        if (mAdvanceList == null) {
            return ADAdvanceConfig.NOT_FOUND;
        }

        if (mAdvanceList.containsKey(position) == false) {
            return ADAdvanceConfig.NOT_FOUND;
        }
        ADAdvanceConfig config = mAdvanceList.get(position);
        if (config == null) {
            return ADAdvanceConfig.NOT_FOUND;
        }
        return config;
    }

    /**
     * An item is playable when it exists, is under its daily cap and its channel reports it ready.
     * The cap is checked first, so exhausted items never query the SDK.
     */
    private static boolean validatePushItem( final PushItem item) {
        if (item == null){
            return false;
        }

        //超每日上限了

        if (!PushController.isPushItemHasPlayTimeToday(item)) {
            return false;
        }

        ChannelType channel = item.mChannel;
        BaseChannel channelObj = ChannelManager.getChannel(channel);

        return channelObj.isReady(item);
    }

    public static boolean isChannelCanPlayToDay(ChannelType channel, PushType pushType) {
        return true;
    }

    public static void addPushChannelConfig(PushChannelItem item) {
        mChannelConfig.put(item.mChannel, item);
    }

    /**
     * There is no duplicate check; registering the same item twice lists it twice and doubles its
     * weight in rate mode.
     */
    public static void addPushItem(PushItem item) {
        if (item == null) {
            return;
        }

        ChannelType channel = item.mChannel;
        if (!mPushItems.containsKey(channel)) {
            mPushItems.put(channel, new ArrayList<PushItem>());
        }

        PushType pushType = item.mType;
        if (!mPushItemsByPushType.containsKey(pushType)) {
            mPushItemsByPushType.put(pushType, new ArrayList<PushItem>());
        }


        mPushItems.get(channel).add(item);
        mPushItemsByPushType.get(pushType).add(item);
    }

    public static void setPopType(PushType type, PopType popType) {
        mPopTypes.put(type, popType);
    }

    /**
     * When no pop type is configured for a type, selection falls back to PopType.顺序.
     */
    public static PopType getPopType(PushType type) {
        if (!mPopTypes.containsKey(type)) {
            return PopType.顺序;
        }
        return mPopTypes.get(type);
    }

    public static PushChannelItem getPushChannelConfig(ChannelType type) {
        if (!mChannelConfig.containsKey(type)) {
            return null;
        }
        return mChannelConfig.get(type);
    }



    /**
     * Unlike validatePushItem, this only asks the channels whether an item is ready and ignores
     * daily caps.
     */
    public static boolean checkIsPushTypeHasReady(PushType pushType) {
        if (pushType == PushType.Null) {
            return false;
        }

        if (!mPushItemsByPushType.containsKey(pushType)) {
            return false;
        }

        ArrayList<PushItem> list = mPushItemsByPushType.get(pushType);
        if (list == null) {
            return false;
        }

        if (list.size() == 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            PushItem item = list.get(i);

            BaseChannel channel = ChannelManager.getChannel(item.mChannel);
            if (channel.isReady(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Weighted pick among valid items. For weights 1 and 3, the total is 4 and the random value is
     * 0 to 3: 0 picks the first item (running sum 1 > 0), while 1, 2 and 3 pick the second
     * (running sum 4). An item with weight 0 is never picked, and the method returns null when the
     * total is not above 0.
     */
    private static PushItem findNextPushItemRate(ArrayList<PushItem> items) {
        int totalRate = 0;
        ArrayList<PushItem> weightedOptions = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            PushItem currentItem = items.get(i);
            if (validatePushItem(currentItem)) {
                totalRate += currentItem.mPriorityOrRate;
                weightedOptions.add(currentItem);
            }
        }

        //没有可以抽取的选项，直接退出
        if (totalRate <= 0) {
            return null;
        }

        int randomIndex = new Random().nextInt(totalRate); //  0 -> totalRate - 1
        int currIndex = 0;

        for (int j = 0; j < weightedOptions.size(); j++) {
            PushItem tmpItemForPool = weightedOptions.get(j);
            currIndex += tmpItemForPool.mPriorityOrRate; //权重
            if (currIndex <= randomIndex) {
                continue;
            } else {
                return tmpItemForPool;
            }
        }
        return null;
    }

    /**
     * Picks the valid item with the smallest mPriorityOrRate that still has plays left in its
     * current loop; ties go to the earliest item in list order. totalOptionCount also counts valid
     * items whose loop quota is used up.
     */
    private static PushItem findNextPushItemQueue(ArrayList<PushItem> items) {
        int totalOptionCount = 0;

        ArrayList<Integer> priorityKeys = new ArrayList<>();
        HashMap<Integer, ArrayList<PushItem>> mPriorityOptions = new HashMap<>();


        for (int i = 0; i < items.size(); i++) {
            PushItem currentItem = items.get(i);

            if (validatePushItem(currentItem)) {
                  totalOptionCount += 1;

                if (currentItem.mCurrentOneLoopTime >= currentItem.mUnitMaxTimeOneLoop ) {
                    continue;
                }

                Integer priority = currentItem.mPriorityOrRate;
                // Keys may repeat; only the smallest survives, after the sort below.
                priorityKeys.add(priority);

                if (!mPriorityOptions.containsKey(priority)) {
                    mPriorityOptions.put(priority, new ArrayList<PushItem>());
                }
                mPriorityOptions.get(priority).add(currentItem);
            }
        }


        // Every valid item exists but has used its loop quota, so every item starts a new loop and
        // the scan runs once more. An item whose per-loop limit is 0 stays excluded, so the result
        // can still be null.
        if (priorityKeys.size() == 0 && totalOptionCount > 0) {   //有可用数据但是没有可用次数, 直接将每条数据的当前循环清掉
            Logger.e("[重置循环次数]");

            for (int k = 0; k < items.size(); k++) {
                PushItem currentItem = items.get(k);
                if (currentItem == null) {
                    continue;
                }
                currentItem.tryNewLoop();
            }

            for (int i = 0; i < items.size(); i++) {
                PushItem currentItem = items.get(i);

                if (validatePushItem(currentItem)) {

                    if (currentItem.mCurrentOneLoopTime >= currentItem.mUnitMaxTimeOneLoop ) {
                        continue;
                    }

                    Integer priority = currentItem.mPriorityOrRate;
                    priorityKeys.add(priority);

                    if (!mPriorityOptions.containsKey(priority)) {
                        mPriorityOptions.put(priority, new ArrayList<PushItem>());
                    }
                    mPriorityOptions.get(priority).add(currentItem);
                }
            }
        }


        //最终未能取得数据返回空
        if (priorityKeys.size() > 0) {
            //参数小的优先
            Collections.sort(priorityKeys);
            ArrayList<PushItem> list = mPriorityOptions.get(priorityKeys.get(0));
            return list.get(0);
        }

        return null;
    }

    /**
     * Decides whether a channel should load ads of a type. This requires entries in both indexes,
     * support and valid params from the channel, and at least one of its items of that type under
     * the daily cap. Readiness is not required, since this gates loading.
     */
    public static boolean checkCanLoadChannelType(ChannelType channelType, PushType pushType) {
        if (channelType == ChannelType.Null) {
            return false;
        }

        if (pushType == PushType.Null) {
            return false;
        }

        if (mPushItemsByPushType.containsKey(pushType) == false) {
            return false;
        }

        if (mPushItems.containsKey(channelType) == false) {
            return false;
        }

        BaseChannel channel = ChannelManager.getChannel(channelType);
        if (!channel.hasAdType(pushType) || !channel.validateParam(pushType)) {
            return false;
        }

        ArrayList<PushItem> items = mPushItems.get(channelType);
        if (items.size() == 0) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            PushItem item = items.get(i);
            if (pushType != item.mType) {
                continue;
            }

            //如果还有播放次数，那么就还可以加载（一天有多少次播放次数）
            if (PushController.isPushItemHasPlayTimeToday(item)) {
                return true;
            }
        }
        Logger.e(channelType + ", " + pushType + " 没有可播放的次数，跳过");
        return false;
    }

    /**
     * True when some item of this type on this channel passes validatePushItem, meaning it is
     * under its cap and ready.
     */
    public static boolean checkChannelCanPlay(ChannelType channelType, PushType pushType) {
        if (channelType == ChannelType.Null || pushType == PushType.Null) {
            return false;
        }

        if (mPushItemsByPushType.containsKey(pushType) == false) {
            return false;
        }

        ArrayList<PushItem> data = mPushItemsByPushType.get(pushType);
        if (data == null) {
            return false;
        }
        if (data.size() == 0) {
            return false;
        }

        for (int i = 0; i < data.size(); i++) {
            PushItem item = data.get(i);
            if (channelType == item.mChannel) {
                if (validatePushItem(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For Null, this asks whether any item of any type is registered.
     */
    public static boolean checkHasData(PushType pushType) {
        if (pushType == PushType.Null) {
            if (mPushItems.isEmpty()) {
                return false;
            }
        } else {
            if (!mPushItemsByPushType.containsKey(pushType)) {
                return false;
            }

            ArrayList<PushItem> list = mPushItemsByPushType.get(pushType);
            if (list == null || list.size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * hasData means the type has registered items. isLimit is set only when nothing was picked and
     * every item of the type has used up its daily cap, which separates a cap from items that are
     * not loaded. The readiness log loop does not change the selection.
     */
    public static PushSelectResult findNextPushItem(PushType pushType, ChannelType channelType) {
        PushSelectResult retValue = new PushSelectResult();
        retValue.hasData = false;
        retValue.isLimit = false;

        if (mPushItemsByPushType.containsKey(pushType)) {
            ArrayList<PushItem> items = mPushItemsByPushType.get(pushType);
            if (items != null && items.size() != 0) {
                retValue.hasData = true;

                for (int i = 0; i < items.size(); i++) {
                    PushItem item = items.get(i);
                    if (!validatePushItem(item)) {
                        Logger.e("[" + channelType + ", " + pushType + "]  [" + item + "] NotReady...");
                    } else {
                        Logger.e("[" + channelType + ", " + pushType + "]  [" + item + "] IsReady...");
                    }
                }

                if (channelType != ChannelType.Null) {
                    //保留指定渠道数据
                    ArrayList<PushItem> newItems = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        PushItem item = items.get(i);
                        if (item.mChannel == channelType) {
                            newItems.add(item);
                        }
                    }

                    // When the requested channel has no items of this type, selection falls back
                    // to all channels' items of the type.
                    if (newItems.size() > 0) {
                        items = newItems;
                    } else {
                        Logger.e("[" + channelType + "] 没有可以播放的广告");
                    }
                }

                PushItem targetPushItem = null;

                switch (getPopType(pushType)) {
                    case 概率:
                        targetPushItem = findNextPushItemRate(items);
                        break;
                    case 顺序:
                        targetPushItem = findNextPushItemQueue(items);
                        break;
                }
                if (targetPushItem == null) {
                    retValue.isLimit = !checkTodayHasAdToPlayForType(pushType);
                }

                retValue.mPushItem = targetPushItem;
            }
        }

        Logger.e("[" + channelType + ", " + pushType + "] 条件的查找结果为 [hasData=" + retValue.hasData + ", isLimit=" + retValue.isLimit + ", pushItem=" + retValue.mPushItem + "]");
        return retValue;
    }

    /**
     * True when at least one item of the type is still under its daily cap, whether or not it is
     * loaded.
     */
    public static boolean checkTodayHasAdToPlayForType(PushType pushType) {
        if (!mPushItemsByPushType.containsKey(pushType)) {
            return false;
        }

        ArrayList<PushItem> items = mPushItemsByPushType.get(pushType);
        if (items == null || items.size() == 0) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            if (PushController.isPushItemHasPlayTimeToday(items.get(i))) {
                return true;
            }
        }

        return  false;
    }

    /**
     * Returns each distinct unit id of the type that is still under its daily cap, or null when
     * the channel has no registered items at all.
     */
    public static ArrayList<String> findUnits(ChannelType channelType, PushType pushType) {
        if (!mPushItems.containsKey(channelType)) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        ArrayList<PushItem> items = mPushItems.get(channelType);

        for (int i = 0; i < items.size(); i++) {
            PushItem item = items.get(i);

            if (!TextUtils.isEmpty(item.mUnitId) && item.mType == pushType
                    && !list.contains(item.mUnitId)
                    && PushController.isPushItemHasPlayTimeToday(item)) {
                list.add(item.mUnitId);
            }
        }
        return list;
    }
}
