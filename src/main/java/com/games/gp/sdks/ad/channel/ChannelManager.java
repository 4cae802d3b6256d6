/*
 * Queues ad channels per PushType and initialises each type's channels one at a time. addChannel
 * fills the queues, and startInit starts one chain per type. initNext takes the head channel,
 * removes it, and starts the next only when that channel's initAdType listener fires, whether with
 * success, failure or timeout. The queues are consumed, so a second startInit finds nothing unless
 * channels are added again.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {

    private static HashMap<PushType, List<ChannelType>> maps = new HashMap<>();

    public static void addChannel(PushType type, ChannelType ct) {
        Logger.e("AddChannel : " + ct + " , " + type);
        
        // 屏蔽vip
        if (AdSDKApi.IsVip()) {
            if (type == PushType.AD
                    || type == PushType.Native
                    || type == PushType.Banner) {
                return;
            }
        }
        
        // Null channels and duplicates are ignored, so each channel appears at most once per type,
        // kept in insertion order.
        if ( ct != ChannelType.Null ) {
            if (!maps.containsKey(type)) {
                maps.put(type, new ArrayList<ChannelType>());
            }
            if ( !maps.get(type).contains(ct) ) {
                maps.get(type).add(ct);
            }
        }
    }

    public static BaseChannel getChannel(ChannelType type) {
        return type.Manager();
    }

    private static ChannelType getNextChannel(PushType type) {
        // A missing or empty queue gives ChannelType.Null, which ends that type's chain.
        return !maps.containsKey(type) ? ChannelType.Null : (maps.get(type).size() == 0 ? ChannelType.Null : maps.get(type).get(0));
    }

    private static void initNext(final PushType _type) {
        final ChannelType ct = getNextChannel(_type);
        if ( ct == ChannelType.Null ) {
            Logger.e("[InitChannel, " + _type + "] 所有渠道的初始化已经完成");
        } else {
            removeChannel(_type, ct);

            Logger.e("[" + ct + ", " + _type + ", " + "InitChannel] Start");

            // A channel that cannot load is skipped by recursing straight into the next one, with
            // no init attempt.
            if (!PushPoolManager.checkCanLoadChannelType(ct, _type)) {
                Logger.i("[" + ct + ", " + _type + ", " + "[InitChannel] 当天已经没有播放次数了, 或者参数不全, 不加载广告");
                initNext(_type);
            } else {
                ChannelManager.getChannel(ct).initAdType(_type, new OnResultListener() {
                    @Override
                    public void OnResult(boolean isSuccess, Object arg1) {
                        Logger.e("[" + ct + ", " + _type + ", " + "InitChannel] End(" + isSuccess + ")");
                        initNext(_type);
                    }
                });
            }
        }
    }

    private static void removeChannel(PushType type, ChannelType ct) {
        maps.get(type).remove(ct);
    }

    public static void startInit() {
        // The four chains run side by side, and each advances only on its own listener.
        initNext(PushType.AD);
        initNext(PushType.Video);
        initNext(PushType.Banner);
        initNext(PushType.Native);
    }
}
