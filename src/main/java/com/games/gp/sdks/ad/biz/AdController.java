/*
 * Turns the ad config JSON into pool entries and channel registrations, then sends each show
 * request to its item's channel and matches the channel's later result back to that request.
 * loadNetData parses on the calling thread, but parseConfig posts the pool filling and
 * ChannelManager.startInit to the main looper, so the pools fill after parseConfig has already
 * returned true. A request is stored in mPlayingConfigs under its realAdType by the show methods.
 * endPlay removes it when OnPlaySuccess or OnPlayFailed arrives with the same type and position,
 * then clears the playing flags and tells the callback.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads the ad config into the pools and starts the channels, hands show requests to the chosen
 * channel, and reports each play result to the request's callback.
 *
 * Config: {"data":{"channels":[{"channel","app_id","app_key"}],
 * "items":[{"channel","ad_type","unit_id","priority","max_day","max_loop"}],
 * "pop_type":{"<ad_type>":0 (顺序) | 1 (概率)},
 * "advance":[{"position","ad_type","channel","max_day","use_cd","rate","real_ad_type","real_channel","convert_times"}],
 * "cd_time":<ms>}}
 */
public class AdController {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static AdController _instance = null;

    public static AdController getInstance() {
        if (_instance == null) {
            _instance = new AdController();
        }
        return _instance;
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread parseConfig
     * is called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only when a server or default config parsed; while false, each loadNetData call
     * fetches again.
     */
    private boolean isConfigLoaded = false;
    //requests waiting for their result, by type
    private HashMap<PushType, PushAdConfig> mPlayingConfigs = new HashMap<>();

    private AdController() {
    }

    /**
     * Runs on a worker thread. The server config is tried up to 3 more times, then the default
     * config from the assets is used.
     */
    public synchronized void loadNetData() {
        // Once loaded, later calls neither fetch nor post to the pools again.
        if (isConfigLoaded) {
            return;
        }
        String result = ADNet.getInstance().LoadServerAdConfig();
        boolean isOk = parseConfig(result);
        // The server result is reported before any fallback, so a default config that parses still
        // reports false here.
        NetChecker.SendAdConfigResult(isOk);
        if (!isOk) {
            Logger.e("[AdConfig] 服务器配置加载失败");
            // When canReloadConfig is false, a reload is requested and the method returns with the
            // flag still false; otherwise the bundled default config is parsed instead.
            if (!PushController.canReloadConfig()) {
                PushController.tryReloadAdConfig();
                return;
            }
            isOk = parseConfig(DataCenter.loadDefaultAdConfig());
            Logger.e("[AdConfig] 使用默认配置: " + isOk);
        }
        // A failed default parse leaves the flag false, so the next call starts from the server
        // again.
        isConfigLoaded = isOk;
    }

    private boolean parseConfig(String configText) {
        // Empty or null text, invalid JSON or a missing "data" object count as failure; past these
        // checks the method returns true even when every list is empty.
        if (TextUtils.isEmpty(configText)) {
            return false;
        }
        final JSONObject data;
        try {
            data = new JSONObject(configText).optJSONObject("data");
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
        if (data == null) {
            return false;
        }

        // Entries whose channel parses to ChannelType.Null are dropped; an empty name gives Null
        // without calling ChannelType.parseType.
        final ArrayList<PushChannelItem> channels = new ArrayList<>();
        JSONArray array = data.optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PushChannelItem item = new PushChannelItem();
            item.mChannel = parseChannel(JsonUtils.GetString(json, "channel", ""));
            item.mAppId = JsonUtils.GetString(json, "app_id", "");
            item.mAppKey = JsonUtils.GetString(json, "app_key", "");
            if (item.mChannel != ChannelType.Null) {
                channels.add(item);
            }
        }

        final ArrayList<PushItem> items = new ArrayList<>();
        array = data.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PushItem item = new PushItem();
            item.mChannel = parseChannel(JsonUtils.GetString(json, "channel", ""));
            item.mType = PushType.ParseType(JsonUtils.GetString(json, "ad_type", ""));
            item.mUnitId = JsonUtils.GetString(json, "unit_id", "");
            item.mPriorityOrRate = JsonUtils.GetInt(json, "priority", 0);
            item.mUnitMaxTimeOneDay = JsonUtils.GetInt(json, "max_day", 0);
            // max_loop defaults to 1 while max_day defaults to 0; an item is kept only with both a
            // known channel and a known ad type.
            item.mUnitMaxTimeOneLoop = JsonUtils.GetInt(json, "max_loop", 1);
            if (item.mChannel != ChannelType.Null && item.mType != PushType.Null) {
                items.add(item);
            }
        }

        // A value of 1 selects 概率, and any other value (0, 2 or missing) selects 顺序; keys that
        // parse to PushType.Null are skipped.
        final HashMap<PushType, PopType> popTypes = new HashMap<>();
        JSONObject pops = data.optJSONObject("pop_type");
        if (pops != null) {
            Iterator<String> it = pops.keys();
            while (it.hasNext()) {
                String key = it.next();
                PushType type = PushType.ParseType(key);
                if (type != PushType.Null) {
                    popTypes.put(type, JsonUtils.GetInt(pops, key, 0) == 1 ? PopType.概率 : PopType.顺序);
                }
            }
        }

        // Advance rows are kept even when their type or channel parse to Null; only rows that are
        // not JSON objects are skipped.
        final ArrayList<ADAdvanceConfig> advances = new ArrayList<>();
        array = data.optJSONArray("advance");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            ADAdvanceConfig config = new ADAdvanceConfig();
            config.position = JsonUtils.GetInt(json, "position", 0);
            // Without ad_type, the default follows position: position 4 (or the default 0) parses
            // "ad", position -1 parses "video".
            config.mPushType = PushType.ParseType(JsonUtils.GetString(json, "ad_type", config.position >= 0 ? "ad" : "video"));
            config.mSignChannel = parseChannel(JsonUtils.GetString(json, "channel", ""));
            config.maxPlayTimeOneDay = JsonUtils.GetInt(json, "max_day", 0);
            config.useCd = JsonUtils.GetInt(json, "use_cd", 0) == 1;
            // rate defaults to the full 1000; convert_times defaults to 0, which makes canConvert
            // false for a stored count of 0 or more.
            config.mPushRate = JsonUtils.GetInt(json, "rate", 1000);
            config.mRealPushType = PushType.ParseType(JsonUtils.GetString(json, "real_ad_type", ""));
            config.mRealSignChannel = parseChannel(JsonUtils.GetString(json, "real_channel", ""));
            config.mConvertTimesOneDay = JsonUtils.GetInt(json, "convert_times", 0);
            advances.add(config);
        }

        // Read through GetInt and widened to long; a missing key gives 0.
        final long cdTime = JsonUtils.GetInt(data, "cd_time", 0);

        //the pools are read on the main thread, so they are filled there
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lists are final locals captured by this Runnable; startInit runs last, after
                // every item's type and channel pair has gone through addChannel.
                for (int i = 0; i < channels.size(); i++) {
                    PushPoolManager.addPushChannelConfig(channels.get(i));
                }
                for (int i = 0; i < items.size(); i++) {
                    PushItem item = items.get(i);
                    PushPoolManager.addPushItem(item);
                    // Called once per item, so a channel with several items is passed to
                    // addChannel once per item.
                    ChannelManager.addChannel(item.mType, item.mChannel);
                }
                for (PushType type : popTypes.keySet()) {
                    PushPoolManager.setPopType(type, popTypes.get(type));
                }
                for (int i = 0; i < advances.size(); i++) {
                    PushPoolManager.addAdvanceConfig(advances.get(i));
                }
                PushController.setVideoRevert2ADCDTime(cdTime);
                Logger.e("[AdConfig] 渠道[" + channels.size() + "] 广告位[" + items.size() + "] 高级选项[" + advances.size() + "]");

                ChannelManager.startInit();
            }
        });
        // Returns before the posted Runnable runs, so true means parsed, not yet applied to the
        // pools.
        return true;
    }

    private static ChannelType parseChannel(String name) {
        return TextUtils.isEmpty(name) ? ChannelType.Null : ChannelType.parseType(name);
    }

    private BaseChannel startPlay(PushAdConfig pushConfig) {
        // Keyed by realAdType, so a new request of the same type replaces one still waiting.
        mPlayingConfigs.put(pushConfig.realAdType, pushConfig);
        // The channel comes from the chosen item's mChannel, not from realAdType.
        return ChannelManager.getChannel(pushConfig.mItem.mChannel);
    }

    public void showAd(PushAdConfig pushConfig) {
        // Set before the channel call; endPlay clears it when the result's type is PushType.AD.
        DataCenter.setIsADPlaying(true);
        startPlay(pushConfig).showAd(pushConfig.position, pushConfig.mItem);
    }

    public void showVideo(PushAdConfig pushConfig) {
        DataCenter.setIsVideoPlaying(true);
        startPlay(pushConfig).showVideo(pushConfig.position, pushConfig.mItem);
    }

    public void showNative(PushAdConfig pushConfig) {
        // Native and banner requests set no DataCenter playing flag, and endPlay clears flags only
        // for AD and Video.
        startPlay(pushConfig).showNative(pushConfig.xOfLeftBottom, pushConfig.yOfLeftBottom, pushConfig.height, pushConfig.position, pushConfig.bgColor, pushConfig.mItem);
    }

    /**
     * flag is the game's "top"; the channel takes "toBottom".
     */
    public void showBanner(PushAdConfig pushConfig) {
        startPlay(pushConfig).showBanner(pushConfig.position, !pushConfig.flag, pushConfig.mItem);
    }

    /**
     * Takes the request waiting at this type and position, and ends the channel's request state.
     */
    private PushAdConfig endPlay(PushType type, int position) {
        // Example: a Video request waiting at position 3 and a result for position 5 is logged and
        // returns null, leaving the waiting request for a later position-3 result.
        PushAdConfig pushConfig = mPlayingConfigs.get(type);
        if (pushConfig == null || pushConfig.position != position) {
            Logger.e("[" + type + ", " + position + "] 没有等待结果的广告请求");
            return null;
        }
        mPlayingConfigs.remove(type);
        if (type == PushType.AD) {
            DataCenter.setIsADPlaying(false);
        } else if (type == PushType.Video) {
            DataCenter.setIsVideoPlaying(false);
        }
        // Resets isRequestPlaying on the status for this type, on the channel of the stored item.
        ChannelManager.getChannel(pushConfig.mItem.mChannel).getStatus(type).isRequestPlaying = false;
        return pushConfig;
    }

    public void OnPlaySuccess(PushType type, int position) {
        PushAdConfig pushConfig = endPlay(type, position);
        if (pushConfig == null) {
            return;
        }
        // The daily count rises before the callback, keyed by position and the item that played; a
        // failure adds nothing.
        PushController.addPlaySuccessTimesToDay(position, pushConfig.mItem);
        if (pushConfig.callback != null) {
            pushConfig.callback.OnSuccess(type.value);
        }
    }

    public void OnPlayFailed(PushType type, int position) {
        PushAdConfig pushConfig = endPlay(type, position);
        if (pushConfig != null && pushConfig.callback != null) {
            // Gets the same type.value int that OnSuccess would have received.
            pushConfig.callback.OnFail(type.value);
        }
    }
}
