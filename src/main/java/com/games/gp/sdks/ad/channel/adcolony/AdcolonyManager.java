/*
 * AdColony channel for interstitials (AD) and rewarded videos (Video). Each init path configures
 * the SDK once with the app id and all zone ids, stores a per-type interstitial listener in Redis,
 * and then requests every zone of that type. Filled ads are cached through setAdView and cleared
 * on expiry. isReady and the show methods read that cache. Every request goes through requestAd,
 * which throttles each zone id to one request per 5 seconds.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

public class AdcolonyManager extends BaseChannel {

    /**
     * Eager singleton. The constructor is private, so getInstance is the only way to reach it.
     */
    private static AdcolonyManager _instance = new AdcolonyManager();

    public static AdcolonyManager getInstance() {
        return _instance;
    }

    private AdcolonyManager() {
    }

    private void requestAd(PushType type, String placement_id) {
        if (!canRequest(placement_id)) {
            printLog(type, " 不能被加载[" + placement_id + "]");
        } else {
            printLog(type, " 尝试加载[" + placement_id + "]");
            AdColony.requestInterstitial(placement_id
                    , (AdColonyInterstitialListener) Redis.getKey(getChannel().name() + "__" + type.name() + "___listener"));
            Redis.setKey(getChannel().name() + "__" + placement_id + "___reqTime", System.currentTimeMillis());
        }
    }

    private boolean canRequest(String placement_id) {
        long currentTime = System.currentTimeMillis();
        // The key holds the zone id but not the type, so AD and Video share one throttle per zone.
        String key = getChannel().name() + "__" + placement_id + "___reqTime";
        long lastTime = Redis.getKey(key) != null ? (long) Redis.getKey(key) : 0;
        // An absent key counts as 0, so a zone's first request passes. Example: last request at
        // 10000 ms, now 14000, a gap of 4000, refused. At 15001 the gap is 5001, allowed. A gap of
        // exactly 5000 is refused.
        return currentTime - lastTime > 5000;
    }

    @Override
    protected void doInitAdLogic() {
        // Guarded by a flag, so whichever of the AD or Video init runs first configures AdColony
        // with both types' zones.
        tryInitChannel();

        AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                onAdClose(PushType.AD, ad.getZoneID());

                // An interstitial has no reward, so closing also counts as completion, and then a
                // replacement is requested. The request is dropped if it falls within 5 s of the
                // zone's last one.
                onAdCompletion(PushType.AD, ad.getZoneID());
                requestAd(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Clearing the cache makes isReady false before the new request.
                setAdView(PushType.AD, ad.getZoneID(), null);
                requestAd(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                setAdView(PushType.AD, ad.getZoneID(), ad);
                onAdLoaded(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.AD, zone.getZoneID());
            }
        };
        // Stored before the request loop so requestAd finds the listener.
        Redis.setKey(getChannel().name() + "__" + PushType.AD.name() + "___listener", interstitialListener);
        List<String> placement_ids = getAdParams(PushType.AD);
        for (int i = 0; i < placement_ids.size(); i++) {
            String placement_id = placement_ids.get(i);
            requestAd(PushType.AD, placement_id);
        }
    }

    @Override
    protected void doInitVideoLogic() {
        tryInitChannel();

        AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // Completion, skip and reload for videos come from the reward listener, not from
                // here.
                onAdClose(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                setAdView(PushType.Video, ad.getZoneID(), null);
                requestAd(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                setAdView(PushType.Video, ad.getZoneID(), ad);
                onAdLoaded(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.Video, zone.getZoneID());
            }
        };
        // Set globally on AdColony. A successful reward reports completion and a failed one
        // reports a skip. Either way, a new request for the zone follows.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                boolean isSuccess = reward.success();
                if (isSuccess)
                    onAdCompletion(PushType.Video, reward.getZoneID());
                else
                    onAdSkip(reward.getZoneID());
                requestAd(PushType.Video, reward.getZoneID());
            }
        });
        Redis.setKey(getChannel().name() + "__" + PushType.Video.name() + "___listener", interstitialListener);
        List<String> placement_ids = getAdParams(PushType.Video);
        for (int i = 0; i < placement_ids.size(); i++) {
            String placement_id = placement_ids.get(i);
            requestAd(PushType.Video, placement_id);
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Only the AD and Video types are served.
        switch (type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isReady(PushItem item) {
        // Ready means a filled ad is cached for this type and unit.
        return getAdView(item.mType, item.mUnitId) != null;
    }

    @Override
    public void reloadAd(PushType type, String placement_id) {
        // Other types are ignored.
        switch (type) {
            case AD:
                requestAd(PushType.AD, placement_id);
                break;
            case Video:
                requestAd(PushType.Video, placement_id);
                break;
        }
    }

    @Override
    public void showAd(int position, @NonNull PushItem item) {
        super.showAd(position, item);
        // A missing cached ad is reported through onCacheError instead of being shown.
        AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(PushType.AD, item.mUnitId);
        if (ad == null) {
            super.onCacheError(PushType.AD, item);
        } else {
            ad.show();
        }
    }

    @Override
    public void showVideo(int position, @NonNull PushItem item) {
        super.showVideo(position, item);
        // Same pattern for video: no cached ad means onCacheError.
        AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(PushType.Video, item.mUnitId);
        if (ad == null) {
            super.onCacheError(PushType.Video, item);
        } else {
            ad.show();
        }
    }

    private void tryInitChannel() {
        if (!isChannelInitialized()) {
            // The flag is set before configuring, so when there are no zone ids, configure is
            // skipped and never retried.
            setChannelInitialized();
            String app_id = getAppId();
            List<String> video_ids = getAdParams(PushType.Video);
            List<String> ad_ids = getAdParams(PushType.AD);
            List<String> ids = new ArrayList<>();
            ids.addAll(ad_ids);
            ids.addAll(video_ids);
            if (ids.size() != 0) {
                String[] zone_ids = new String[ids.size()];
                ids.toArray(zone_ids);
                printLog(PushType.Null, "appId == " + app_id);
                printLog(PushType.Video, " 尝试加载" + video_ids.toString());
                printLog(PushType.AD, " 尝试加载" + ad_ids.toString());
                // The consent string ("1" or "0") and the required flag both come from the same
                // GDPR status.
                AdColonyAppOptions appOptions = new AdColonyAppOptions().setGDPRConsentString(AdSDKApi.getGDPRStatus() ? "1" : "0").setGDPRRequired(AdSDKApi.getGDPRStatus());
                // Zones are passed as AD ids first, then Video ids.
                AdColony.configure(AdSDKApi.GetContext(), appOptions, app_id, zone_ids);
            }
        }
    }

    @Override
    public boolean validateParam(PushType type) {
        // Valid only with a non-empty app id and at least one unit id for the requested type.
        return !TextUtils.isEmpty(getAppId())
                && getAdParams(type).size() > 0;
    }
}
