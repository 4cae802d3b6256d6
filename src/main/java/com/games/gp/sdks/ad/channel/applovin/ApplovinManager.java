/*
 * Connects the AppLovin SDK to the BaseChannel interface for interstitial (AD) and rewarded video
 * (Video) placements. The init methods start the SDK once. They then create one view per
 * configured unit id, or one under a default "ad" or "video" key when none is configured, and
 * store it with setAdView before starting a load. Load callbacks write the loaded ad and a ready
 * flag into the Redis store under keys built from the type name and unit id. isReady reads that
 * flag, the show methods clear it, and hide callbacks start a new load. SDK events are passed on
 * to BaseChannel's onAd* callbacks.
 */
package com.games.gp.sdks.ad.channel.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel
{
    /**
     * Created eagerly when the class loads; the private constructor means getInstance is the only
     * way to reach it.
     */
    private static ApplovinManager _instance = new ApplovinManager();
    /**
     * Read from the manifest metadata in initSDK; in this class it is only written to the log.
     */
    private String applovinKey = "";

    /**
     * Used as the unit id when no ids are configured, and as the fallback zone id for ads that
     * carry none; requestAd and initVideo check for these keys to load without a zone.
     */
    private static final String CACHE_KEY_AD = "ad";
    private static final String CACHE_KEY_VIDEO = "video";

    public static ApplovinManager getInstance()
    {
        return _instance;
    }

    private ApplovinManager()
    {

    }

    /**
     * Builds the same key as setAdInfo; for example, type AD with cache key "ad" gives
     * "AD_ad__info". Returns null when nothing has been stored yet.
     */
    private AppLovinAd getAdInfo(PushType type, String cachekey)
    {
        String key = type.name() + "_" + cachekey + "__info";
        return (AppLovinAd)Redis.getKey(key);
    }

    /**
     * A missing entry counts as not ready, so a unit that has never loaded reports false. Example
     * key: "Video_video__status".
     */
    private boolean getAdStatus(PushType type, String cachekey)
    {
        String key = type.name() + "_" + cachekey + "__status";
        Object info = Redis.getKey(key);
        if(info == null)
            return false;
        return (Boolean)info;
    }

    /**
     * An empty or null zone id on the ad is replaced by the default key for AD or Video; for other
     * types it is returned unchanged. Success and display events report this zone id, while load
     * failures report the requested unit id.
     */
    private String getZoneId(PushType type, AppLovinAd next)
    {
        String zoneId = next.getZoneId();
        if(TextUtils.isEmpty(zoneId))
        {
            if(type == PushType.AD)
            {
                zoneId = CACHE_KEY_AD;
            }
            else if(type == PushType.Video)
            {
                zoneId = CACHE_KEY_VIDEO;
            }
        }

        return zoneId;
    }

    /**
     * Each unit id gets its own dialog. On hide, close is reported before completion, then a new
     * load starts for the same captured unit id.
     */
    private  void initAd(final String adId)
    {
        printLog(PushType.AD, " 尝试加载["+adId+"]");
        final AppLovinInterstitialAdDialog adView = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                onAdDisplay(PushType.AD, zoneId);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                onAdClose(PushType.AD, zoneId);
                onAdCompletion(PushType.AD, zoneId);
                requestAd(adId);
            }
        });
        // The view must be stored before the first load, because showAd looks it up by this unit
        // id.
        setAdView(PushType.AD, adId, adView);
        requestAd(adId);
    }

    private void initSDK()
    {
        // doInitAdLogic and doInitVideoLogic both call this, so the flag keeps the key lookup and
        // SDK start to a single run.
        if(!isChannelInitialized())
        {
            setChannelInitialized();
            applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
            printLog(PushType.Null, "applovinKey == " + applovinKey);
            // Consent follows the GDPR status; the SDK knows no user's age, so none is flagged as
            // age-restricted.
            AppLovinPrivacySettings.setHasUserConsent(AdSDKApi.getGDPRStatus(), AdSDKApi.GetContext());
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AdSDKApi.GetContext());

            // The privacy flags are set before this call, so they are in place when the SDK
            // starts.
            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    private  void initVideo(final String adId)
    {
        printLog(PushType.Video, " 尝试加载["+adId+"]");
        AppLovinIncentivizedInterstitial adView = null;
        // The default key creates a rewarded view with no zone; any other id is used as the zone
        // id.
        if(CACHE_KEY_VIDEO.equals(adId))
        {
            adView = AppLovinIncentivizedInterstitial.create(getActivity());
        }
        else
        {
            adView = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(getActivity()));
        }

        // Stored before requestVideo, because requestVideo finds the view by this id and returns
        // silently if it is missing.
        setAdView(PushType.Video, adId, adView);
        requestVideo(adId);
    }

    /**
     * Loads through the SDK ad service rather than the dialog. The received ad is stored so that
     * showAd can render it with showAndRender.
     */
    private void requestAd(final String adId)
    {
        AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                setAdInfo(PushType.AD, adId, appLovinAd);
                setAdStatus(PushType.AD, adId, true);
                onAdLoaded(PushType.AD, zoneId);
            }

            @Override
            public void failedToReceiveAd(int i) {
                // The flag is cleared on any failure, so isReady stays false until a later load
                // succeeds.
                setAdStatus(PushType.AD, adId, false);
                // 204: no fill
                if(i == 204)
                {
                    onAdNoFill(PushType.AD, adId);
                }
                else
                {
                    // Any other code is passed on as its decimal text; for example, 500 becomes
                    // "500".
                    onAdPlayError(PushType.AD, adId, ""+i);
                }
            }
        };
        if(CACHE_KEY_AD.equals(adId))
        {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
        }
        else
        {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(adId, listener);
        }

    }

    private void requestVideo(final String adId)
    {
        // The result is null when initVideo never ran for this id. In that case nothing is loaded
        // and no callback fires, so the ready flag keeps its old value.
        final AppLovinIncentivizedInterstitial adView = (AppLovinIncentivizedInterstitial)getAdView(PushType.Video, adId);
        if(adView == null)
        {
            return ;
        }
        adView.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The ad is stored for bookkeeping only; showVideo plays through the view itself.
                setAdInfo(PushType.Video, adId, appLovinAd);
                setAdStatus(PushType.Video, adId, true);
                String zoneId = getZoneId(PushType.Video, appLovinAd);
                onAdLoaded(PushType.Video, zoneId);
            }

            @Override
            public void failedToReceiveAd(int i) {
                setAdStatus(PushType.Video, adId, false);
                // 204: no fill
                if(i == 204)
                {
                    onAdNoFill(PushType.Video, adId);
                }
                else
                {
                    onAdPlayError(PushType.Video, adId, ""+i);
                }
            }
        });
    }

    private void setAdInfo(PushType type, String cacheKey, AppLovinAd info)
    {
        String key = type.name() + "_" + cacheKey + "__info";
        Redis.setKey(key, info);
    }

    private void setAdStatus(PushType type, String cacheKey, boolean result)
    {
        String key = type.name() + "_" + cacheKey + "__status";
        Redis.setKey(key, result);
    }

    /**
     * Passed to adView.show in showVideo; none of its callbacks reports to BaseChannel.
     */
    private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }
    };

    /**
     * Maps playback to channel events: start counts as display, and the end counts as completion
     * or skip depending on fullyWatched.
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            String zoneId = getZoneId(PushType.Video, appLovinAd);
            onAdDisplay(PushType.Video, zoneId);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            String zoneId = getZoneId(PushType.Video, appLovinAd);
            // Full playback is reported as completion. Anything else is reported as a skip.
            if(fullyWatched)
            {
                onAdCompletion(PushType.Video, zoneId);
            }
            else
            {
                onAdSkip(zoneId);
            }
        }
    };

    /**
     * The video display listener only acts on hide. The reload looks up the view by the ad's zone
     * id, which for a zone-less ad is the default "video" key used by initVideo.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String zoneId = getZoneId(PushType.Video, appLovinAd);
            onAdClose(PushType.Video, zoneId);

            requestVideo(zoneId);
        }
    };

    @Override
    public ChannelType getChannel() {
        return ChannelType.applovin;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Only AD and Video are handled; every other type reports false.
        switch (type)
        {
            case AD:
            case Video:
                return true;

            default:
                return false;
        }
    }

    @Override
    protected void doInitAdLogic()
    {
        // The SDK is started before any view is created. With ids ["z1","z2"], two dialogs are
        // created and each starts its own load; an empty list gives one dialog under "ad".
        initSDK();
        List<String> listID = getAdParams(PushType.AD);
        if(listID.size() == 0)
        {
            initAd(CACHE_KEY_AD);
        }
        else
        {
            for(int i=0; i<listID.size(); ++i)
            {
                String id = listID.get(i);
                initAd(id);
            }
        }
    }

    @Override
    protected void doInitVideoLogic()
    {
        // Same flow as doInitAdLogic, but it creates rewarded views and falls back to the "video"
        // key.
        initSDK();
        List<String> listID = getAdParams(PushType.Video);
        if(listID.size() == 0)
        {
            initVideo(CACHE_KEY_VIDEO);
        }
        else
        {
            for(int i=0; i<listID.size(); ++i)
            {
                String id = listID.get(i);
                initVideo(id);
            }
        }
    }

    @Override
    public boolean isReady(PushItem item) {
        boolean isReady = false;
        // Returns the stored load flag for the item's unit id; types other than AD and Video stay
        // false.
        switch (item.mType)
        {
            case AD:
            {
                isReady = getAdStatus(item.mType, item.mUnitId);
            }
            break;

            case Video:
            {
                isReady = getAdStatus(item.mType, item.mUnitId);
            }
            break;
        }
        return isReady;
    }

    @Override
    public void reloadAd(PushType type, String id) {
        // Types other than AD and Video are ignored with no callback.
        switch (type)
        {
            case AD:
            {
                requestAd(id);
            }
            break;

            case Video:
            {
                requestVideo(id);
            }
            break;
        }
    }

    @Override
    public void showAd(int position, PushItem item) {
        // The base class is called first, before the unit is looked up.
        super.showAd(position, item);
        String adid = item.mUnitId;
        AppLovinInterstitialAdDialog adView = (AppLovinInterstitialAdDialog)getAdView(PushType.AD, adid);
        // With no view stored for this unit id, a cache error is reported instead of showing
        // anything.
        if(adView == null)
        {
            onCacheError(PushType.AD, item);
        }
        else
        {
            AppLovinAd info = getAdInfo(PushType.AD, adid);
            // When no loaded ad is stored, plain show() is used; otherwise the stored ad is
            // rendered directly.
            if(info == null)
            {
                adView.show();
            }
            else
            {
                adView.showAndRender(info);
            }
            // Cleared right after showing, so isReady returns false until the next adReceived for
            // this unit.
            setAdStatus(PushType.AD, adid, false);
        }
    }

    @Override
    public void showVideo(int position, PushItem item) {
        super.showVideo(position, item);
        String adid = item.mUnitId;
        final AppLovinIncentivizedInterstitial adView = (AppLovinIncentivizedInterstitial)getAdView(PushType.Video, adid);
        if(adView == null)
        {
            onCacheError(PushType.Video, item);
        }
        else
        {
            // The reward, playback and display listeners are shared by every video unit.
            adView.show(AdSDKApi.GetContext(), mRewardListener, mPlayListener, mDisplayListener);
            // Cleared just as in showAd; the reload on hide sets it again once a new ad is
            // received.
            setAdStatus(PushType.Video, adid, false);
        }
    }

    @Override
    public boolean validateParam(PushType type) {
        // The metadata is read on each call instead of using applovinKey, so validation also works
        // before initSDK has run; the result does not depend on type.
        String pkey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
        return !TextUtils.isEmpty(pkey);
    }
}
