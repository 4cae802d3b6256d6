/*
 * Connects the ad channel framework to Google Mobile Ads for interstitial, rewarded video, banner
 * and native ads. The per-type init methods first set up the SDK and consent status once. They
 * then create one ad object per configured unit id, register it under that id and start its first
 * load. Every load except a banner's first one is posted to a main-looper handler, which looks the
 * object up by unit id and loads it with a request from getRequest. SDK listener callbacks become
 * the base channel's loaded, no-fill, error, display, close, completion and skip events, and set
 * ready flags that isReady reads. The init methods must create an object before reloadAd or a show
 * method can find it, except that showBanner creates a missing banner on demand.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

/**
 * One instance, reached through getInstance, serves every AdMob unit id. Interstitial and video
 * objects live in the base class store, while banners and native views live in the BannerManager
 * and NativeManager registries, keyed by unit id.
 */
public class AdMobManager extends BaseChannel {
    /**
     * GetHandler creates this on first use and binds it to the main looper, so each posted load
     * runs on the main thread whichever thread posts it.
     */
    private Handler mHandler = null;
    /**
     * The unit id the one shared rewarded video object last loaded, and whether its current show
     * has rewarded the user.
     */
    private String mVideoUnitId = "";
    private boolean isVideoRewarded = false;


    /**
     * Each message carries a unit id in obj and a load code in what. The handler finds the object
     * created for that id and starts a load with a fresh request. A missing object, or a native
     * view without an AdLoader tag, makes the message do nothing, so the matching create method
     * must have run first.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            // obj is expected to be the unit id string posted by a create method
                            // or reloadAd.
                            String adId = msg.obj.toString();
                            InterstitialAd ad = (InterstitialAd) getAdView(PushType.AD, adId);
                            if (ad != null) {
                                ad.loadAd(getRequest());
                            }
                            break;
                        }
                        case MSG_LOAD_VIDEO: {
                            String adId = msg.obj.toString();
                            RewardedVideoAd ad = (RewardedVideoAd) getAdView(PushType.Video, adId);
                            if (ad != null) {
                                // Recorded before loading so the shared listener reports this
                                // load's callbacks under this id. Loading A and then B leaves
                                // mVideoUnitId at B, and isReady then gives false for A.
                                mVideoUnitId = adId;
                                ad.loadAd(adId, getRequest());
                            }
                            break;
                        }
                        case MSG_LOAD_BANNER: {
                            String adId = msg.obj.toString();
                            // Banners are looked up in BannerManager, not in the base class store.
                            AdView ad = (AdView) BannerManager.getBannerView(adId);
                            if (ad != null) {
                                ad.loadAd(getRequest());
                            }
                            break;
                        }
                        case MSG_LOAD_NATIVE: {
                            String adId = msg.obj.toString();
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) NativeManager.getNativeView(adId);
                            if (adView != null) {
                                // createNative stores the built AdLoader as the view's tag, so a
                                // native reload runs that same loader again.
                                AdLoader loader = (AdLoader) adView.getTag();
                                if (loader != null) {
                                    loader.loadAd(getRequest());
                                }
                            }
                            break;
                        }
                    }
                    // Passed on so the standard Handler dispatch still runs after the load switch.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }


    /**
     * Private, so the single eagerly created instance returned by getInstance is the only one.
     */
    private AdMobManager() {

    }

    private static AdMobManager _instance = new AdMobManager();

    public static AdMobManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.admob;
    }

    /**
     * Valid only with a non-empty app id and at least one configured unit id for the type; an app
     * id with an empty unit list gives false.
     */
    @Override
    public boolean validateParam(PushType pushType) {

        String id = getAppId();
        int sz = getAdParams(pushType).size();
        if (!TextUtils.isEmpty(id) && (sz > 0)) {
            return true;
        }

        return false;
    }

    /**
     * These are the four ad types this channel can serve; any other type gives false.
     */
    @Override
    public boolean hasAdType(PushType pushType) {
        switch (pushType) {
            case AD:
            case Video:
            case Banner:
            case Native:
                return true;
            default:
                return false;
        }

    }

    @Override
    protected void doInitAdLogic() {
        // Runs first so the SDK and consent status are set before any ad object exists; it does
        // work only for the first of the four init methods called.
        tryInitAdmob();
        List<String> adUnitIdList = getAdParams(PushType.AD);
        for (int i = 0; i < adUnitIdList.size(); i++) {
            createAd(adUnitIdList.get(i));
        }
    }

    /**
     * Every id maps to the same rewarded video object, and each createVideo posts a load. The
     * handler runs messages in order, so mVideoUnitId ends as the last id in the list, e.g. B for
     * [A, B].
     */
    @Override
    protected void doInitVideoLogic() {
        tryInitAdmob();
        List<String> adUnitIdList = getAdParams(PushType.Video);
        for (int i = 0; i < adUnitIdList.size(); i++) {
            createVideo(adUnitIdList.get(i));
        }
    }

    /**
     * Banners start loading inside createBanner itself, not through the handler.
     */
    @Override
    protected void doInitBannerLogic() {
        tryInitAdmob();
        List<String> adUnitIdList = getAdParams(PushType.Banner);
        for (int i = 0; i < adUnitIdList.size(); i++) {
            createBanner(adUnitIdList.get(i));
        }
    }

    /**
     * Each id gets its own inflated view and AdLoader, and its load is posted to the handler.
     */
    @Override
    protected void doInitNativeLogic() {
        tryInitAdmob();
        List<String> adUnitIdList = getAdParams(PushType.Native);
        for (int i = 0; i < adUnitIdList.size(); i++) {
            createNative(adUnitIdList.get(i));
        }
    }

    /**
     * Reports readiness by type. Interstitial and video defer to the SDK's isLoaded, a video only
     * for the unit id the shared object last loaded. Native and banner need both a registered view
     * and the ready flag their listeners set. Any other type, or an unknown unit id, gives false.
     */
    @Override
    public boolean isReady(PushItem item) {
        boolean ret = false;
        switch (item.mType) {
            case AD: {
                InterstitialAd view = (InterstitialAd) getAdView(item.mType, item.mUnitId);
                if (view != null) {
                    ret = view.isLoaded();
                }
                break;
            }
            case Video: {
                RewardedVideoAd view = (RewardedVideoAd) getAdView(item.mType, item.mUnitId);
                if (view != null) {
                    ret = view.isLoaded() && item.mUnitId.equals(mVideoUnitId);
                }
                break;
            }
            case Native: {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) NativeManager.getNativeView(item.mUnitId);
                if (adView != null) {
                    ret = NativeManager.getNativeStatus(item.mUnitId);
                }
                break;
            }
            case Banner: {
                View view = BannerManager.getBannerView(item.mUnitId);
                boolean flag = BannerManager.getBannerStatus(item.mUnitId);
                if (view != null && flag) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * If the interstitial exists but has not finished loading, the call returns without showing
     * and reports no event; only a missing object reports a cache error.
     */
    @Override
    public void showAd(int position, PushItem item) {
        super.showAd(position, item);
        InterstitialAd ad = (InterstitialAd) getAdView(PushType.AD, item.mUnitId);
        if (ad == null) {
            onCacheError(PushType.AD, item);
        } else {
            if (ad.isLoaded()) {
                ad.show();
            }
        }
    }

    /**
     * There is no isLoaded check here. With one shared object this shows whatever it last loaded,
     * and its callbacks report under mVideoUnitId rather than item.mUnitId.
     */
    @Override
    public void showVideo(int position, PushItem item) {
        super.showVideo(position, item);
        RewardedVideoAd ad = (RewardedVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (ad == null) {
            onCacheError(PushType.Video, item);
        } else {
            ad.show();
        }
    }

    /**
     * Maps the type to a load code and posts it, so the load runs on the main thread. For a type
     * outside the four, what stays 0, matches no case in the handler, and the message has no
     * effect.
     */
    @Override
    public void reloadAd(PushType pushType, String id) {
        Message msg = new Message();
        msg.obj = id;
        switch (pushType) {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            case Banner:
                msg.what = MSG_LOAD_BANNER;
                break;
            case Native:
                msg.what = MSG_LOAD_NATIVE;
                break;
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }


    /**
     * A banner not yet registered is created here, which also starts its load. It is added to the
     * shared container only while it has no parent, so showing an attached banner again adds
     * nothing; Android's addView rejects a view that already has a parent.
     */
    @Override
    protected void showBanner(int position, PushItem item) {
        super.showBanner(position, item);
        AdView ad = (AdView) BannerManager.getBannerView(item.mUnitId);
        if (ad == null) {
            ad = createBanner(item.mUnitId);
        }
        if (ad.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            BannerManager.getBannerContainer().addView(ad, lp);
            ad.requestFocus();
        }
    }


    /**
     * The object is registered before its listener and first load are set up, so the handler can
     * find it by unit id when the posted message runs.
     */
    private void createAd(final String adUnitId) {
        printLog(PushType.AD, " 尝试加载[" + adUnitId + "]");
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(PushType.AD, adUnitId, interstitialAd);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A close is reported as both close and completion, then a new load is posted,
                // because a shown interstitial must be loaded again before it can show next time.
                AdMobManager.this.onAdClose(PushType.AD, adUnitId);
                AdMobManager.this.onAdCompletion(PushType.AD, adUnitId);
                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = adUnitId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // No fill gets its own event. Any other code goes out as a play error with the
                // code as decimal text, e.g. 2 becomes "2".
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    AdMobManager.this.onAdNoFill(PushType.AD, adUnitId);
                } else {
                    AdMobManager.this.onAdPlayError(PushType.AD, adUnitId, "" + i);
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdMobManager.this.onAdDisplay(PushType.AD, adUnitId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Qualified because the listener's own no-argument onAdLoaded hides the channel's
                // two-argument method of that name.
                AdMobManager.super.onAdLoaded(PushType.AD, adUnitId);
            }
        });
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adUnitId;
        GetHandler().sendMessage(msg);

    }


    /**
     * The rewarded video object is obtained from MobileAds for the current activity and stored
     * under each unit id. It is one object for all unit ids, so its events are reported under the
     * unit id it last loaded.
     */
    private void createVideo(final String adUnitId) {
        printLog(PushType.Video, " 尝试加载[" + adUnitId + "]");
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // Storing the shared object under each id means getAdView returns a non-null object for
        // every configured video id.
        setAdView(PushType.Video, adUnitId, rewardedVideoAd);

        // Each call replaces the listener on the shared object, so only the last one set stays
        // active. They all behave alike because they read mVideoUnitId instead of their captured
        // adUnitId.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdOpened() {
                AdMobManager.this.onAdDisplay(PushType.Video, mVideoUnitId);
            }

            // A video closed before it rewarded the user is reported as skipped.
            @Override
            public void onRewardedVideoAdClosed() {
                AdMobManager.this.onAdClose(PushType.Video, mVideoUnitId);
                if (!isVideoRewarded) {
                    AdMobManager.this.onAdSkip(mVideoUnitId);
                }
                // Cleared so the next show starts unrewarded. onRewarded followed by a close
                // reports completion and close, while a close without onRewarded reports close and
                // skip.
                isVideoRewarded = false;
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Completion is reported once, from onRewarded, which follows this event on a full
            // view.
            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                AdMobManager.this.onAdLoaded(PushType.Video, mVideoUnitId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Uses the same no-fill split as interstitials, reported under the id last loaded.
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    AdMobManager.this.onAdNoFill(PushType.Video, mVideoUnitId);
                } else {
                    AdMobManager.this.onAdPlayError(PushType.Video, mVideoUnitId, "" + i);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Set here, before the close callback that reads it.
                isVideoRewarded = true;
                AdMobManager.this.onAdCompletion(PushType.Video, mVideoUnitId);

            }
        });
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = adUnitId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Unlike the other types, the first load starts here on the calling thread rather than through
     * the handler. The view is returned so showBanner can attach a banner it had to create.
     */
    private AdView createBanner(final String adUnitId) {
        printLog(PushType.Banner, " 尝试加载[" + adUnitId + "]");
        final PushType bannerType = PushType.Banner;
        AdView ad = new AdView(AdSDKApi.GetContext());
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    AdMobManager.this.onAdNoFill(bannerType, adUnitId);
                } else {
                    AdMobManager.this.onAdPlayError(bannerType, adUnitId, "" + i);
                }
                // isReady checks this flag together with the registered view. A failed load turns
                // it false, and a later success sets it true again.
                BannerManager.setBannerStatus(adUnitId, false);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                AdMobManager.super.onAdLoaded(bannerType, adUnitId);
                BannerManager.setBannerStatus(adUnitId, true);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
        // Size and unit id are both set before loadAd, which the SDK requires of an AdView.
        ad.setAdSize(AdSize.SMART_BANNER);
        ad.loadAd(getRequest());
        // Registered under its unit id so the handler, isReady and showBanner can find it.
        BannerManager.setBannerView(adUnitId, ad);

        return ad;

    }


    /**
     * Builds a fresh request for each load. If the file exists, its trimmed content is added as a
     * test device. A missing file, empty content or any read exception leaves a plain request.
     */
    private AdRequest getRequest() {
        String deviceId = "";
        try {
            // Optional test device id read from external storage
            String path = Sysgetter.getSDCardPathOnly(".aa/aa/aa/admob.txt");
            File file = new File(path);
            if (file.exists()) {
                deviceId = FileUtil.readFile(file);
            }
        } catch (Exception e) {
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.addTestDevice(deviceId.trim());
        }
        return builder.build();
    }

    /**
     * Load codes matched by the handler's switch. They need to differ from each other and from 0,
     * which reloadAd leaves in place for unsupported types.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_BANNER = 4;
    private static final int MSG_LOAD_NATIVE = 5;

    /**
     * Inflates the native layout found by resource name and builds an AdLoader for the id. The
     * view goes into NativeManager with the loader as its tag, then the first load is posted, and
     * the handler runs it through that tag.
     */
    private void createNative(final String adUnitId) {
        printLog(PushType.Native, " 尝试加载[" + adUnitId + "]");
        final PushType adType = PushType.Native;

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "admob_native_ad_unit", "layout"), null);
        // Instantiate an AdLoader.Builder object.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnitId);
        // Pass the UnifiedNativeAd.OnUnifiedNativeAdLoadedListener implementation to the builder.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // The onUnifiedNativeAdLoaded method is called when a Native ad has been successfully loaded.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                AdMobManager.this.onAdLoaded(adType, adUnitId);
                // Marks the id ready before the view is filled; isReady also needs the view
                // registered below.
                NativeManager.setNativeStatus(adUnitId, true);
                if (adView != null) {
                    populateUnifiedNativeAdView(nativeAd, adView);
                }
            }

        });
        // Configure video options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        // Default video options are wrapped in the native options passed to the builder.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Build the AdLoader.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Every failure, no fill included, is reported as a play error, and the ready flag
                // is cleared.
                AdMobManager.this.onAdPlayError(adType, adUnitId, "" + i);
                NativeManager.setNativeStatus(adUnitId, false);
            }
        }).build();
        // The view and its tag must both be set before the posted message runs, since the handler
        // reads the loader from the tag.
        NativeManager.setNativeView(adUnitId, adView);
        adView.setTag(adLoader);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = adUnitId;
        GetHandler().sendMessage(msg);
    }

    /**
     * 初始化SDK
     * 初始化GDPR以及AdMob
     */
    private void tryInitAdmob() {
        // The initialized flag is set before the app id check, so an empty app id leaves the SDK
        // uninitialized and later init calls do not retry.
        if (!isChannelInitialized()) {
            setChannelInitialized();
            String admobId = getAppId();
            printLog(PushType.Null, "admobId == " + admobId);
            if (!"".equals(admobId)) {
                // Consent status is set before MobileAds.initialize: personalized when
                // getGDPRStatus is true, otherwise non-personalized.
                if (AdSDKApi.getGDPRStatus()) {
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    //个性化广告设置关闭
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
                MobileAds.initialize(AdSDKApi.GetContext(), admobId);

            }
        }
    }


    /**
     * Binds each asset view, found by resource name in the inflated layout, fills it from the ad,
     * and attaches the ad last. The layout must hold views of the cast types (TextView, Button,
     * ImageView, RatingBar) under those names. An absent optional text asset becomes INVISIBLE and
     * keeps its space, while an absent icon becomes GONE and frees its space.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view.
        adView.setMediaView((MediaView) adView.findViewById(Utils.getId(getActivity(), "native_ad_media", "id")));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            // The icon is made visible only after its drawable is set.
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

}
