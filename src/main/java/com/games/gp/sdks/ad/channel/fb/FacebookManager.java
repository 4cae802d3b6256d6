/*
 * Connects the shared ad channel base to the com.facebook.ads SDK for interstitial, banner, native
 * and rewarded video ads, with one SDK object per configured placement id. The doInit methods
 * create each object and register it by id with the base channel's store, BannerManager or
 * NativeManager, then request a load. Interstitial, native and video loads are queued as messages
 * to a main-looper Handler that looks the object up again by id, while banners load at once. SDK
 * listener callbacks become the base class's loaded, display, close, completion, skip, no-fill and
 * error reports, and interstitial dismissal or video completion queues a fresh load of the same
 * id. isReady and the show methods read the same stores, so an id must have been created before
 * isReady can report it ready.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel {
    /**
     * Created eagerly when the class is initialised, so the constructor and its calls to
     * AdSDKApi.GetContext() run on the first use of the class.
     */
    private static FacebookManager _instance = new FacebookManager();
    /**
     * Message codes for the handler; each case reads the ad id from msg.obj and fetches the object
     * again by that id. The value 0, which reloadAd leaves for an unlisted type, matches no case.
     */
    private final static int MSG_LOAD_AD = 1;
    private final static int MSG_LOAD_BANNER = 2;
    private final static int MSG_LOAD_VIDEO = 4;
    private final static int MSG_LOAD_NATIVE = 5;
    private final static int MSG_RELOAD_NATIVE = 6;
    /**
     * Set once in the constructor from the install check; while it is false, validateParam returns
     * false for every type.
     */
    private boolean hasFB = false;
    /**
     * One flag shared by all video ids: a completion callback sets it, and the next close reads
     * and clears it to tell a finished video from a skipped one.
     */
    private boolean isVideoCompleted = false;
    /**
     * Created lazily by GetHandler; code should go through GetHandler rather than read this field.
     */
    private Handler mHandler = null;

    public static FacebookManager getInstance() {
        return _instance;
    }

    /**
     * Decides once whether this device runs in test mode. That happens only when the marker file
     * exists and its content equals the expected marker text. Any exception while reading leaves
     * test mode off, and then the SDK's test device list is cleared.
     */
    private FacebookManager() {
        this.hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
        boolean bTest = false;
        // 标记文件存在且内容匹配时，将本机作为测试设备
        try {
            String targetPath = Sysgetter.getSDCardPathOnly(".aa/aa/aa/fb.txt");
            File file = new File(targetPath);
            if (file.exists() == true) {
                String deviceslist = FileUtil.readFile(file);
                if ("lt_test_device".equals(deviceslist)) {
                    bTest = true;
                }
            }
        } catch (Exception exp) {
        }
        if (bTest) {
            AdSettings.isTestMode(AdSDKApi.GetContext());
            // 初始化TEST DEVICE列表
            List<String> testDeviceIds = new ArrayList<>();
            SharedPreferences sp = AdSDKApi.GetContext().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
            // The SDK's own stored device hash is read back from its preferences and registered,
            // trimmed, as the single test device.
            String deviceid = sp.getString("deviceIdHash", "");
            testDeviceIds.add(deviceid.trim());
            Logger.e("add to test devices: " + deviceid.trim());
            AdSettings.addTestDevices(testDeviceIds);

        } else {
            AdSettings.clearTestDevices();
        }
    }

    /**
     * Builds a single Handler on the main looper, so every queued load and native rebuild runs on
     * the UI thread, whichever thread queued it. For AD, native and video messages whose object is
     * missing, the method returns before super.dispatchMessage; the other cases fall through to
     * the default dispatch.
     */
    private Handler GetHandler() {
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            String adId = msg.obj.toString();
                            InterstitialAd ad = (InterstitialAd) getAdView(PushType.AD, adId);
                            if (ad != null) {
                                ad.loadAd();
                                break;
                            }
                            return;
                        }
                        case MSG_LOAD_BANNER: {
                            String adId = msg.obj.toString();
                            // A banner id with no stored view is passed over without any report.
                            AdView bannerView = (AdView) BannerManager.getBannerView(adId);
                            if (bannerView != null) {
                                bannerView.loadAd();
                            }
                            break;
                        }
                        case MSG_LOAD_NATIVE: {
                            String adId = msg.obj.toString();
                            View rootView = NativeManager.getNativeView(adId);
                            if (rootView != null) {
                                // createNative stores the NativeAd as the view's tag, so the load
                                // goes through the view; a view without a tag is treated like a
                                // missing one.
                                NativeAd ad = (NativeAd) rootView.getTag();
                                if (ad != null) {
                                    ad.loadAd();
                                    break;
                                }
                            }
                            return;
                        }
                        case MSG_LOAD_VIDEO: {
                            String adId = msg.obj.toString();
                            RewardedVideoAd ad = (RewardedVideoAd) getAdView(PushType.Video, adId);
                            if (ad != null) {
                                ad.loadAd();
                                break;
                            }
                            return;
                        }
                        case MSG_RELOAD_NATIVE: {
                            // Builds a new view and NativeAd for the id; createNative queues its
                            // own MSG_LOAD_NATIVE, so the actual load happens in a later message.
                            createNative(msg.obj.toString());
                            break;
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return this.mHandler;
    }

    /**
     * Creates the rewarded video object, stores it by id and queues its first load. The store must
     * be filled before the message is sent, because the MSG_LOAD_VIDEO case fetches the object
     * back by id.
     */
    private void createVideoView(final String adId) {
        printLog(PushType.Video, " 尝试加载[" + adId + "]");
        RewardedVideoAd videoAd = new RewardedVideoAd(AdSDKApi.GetContext(), adId);
        videoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A no-fill error is reported separately; any other error is passed on as its
                // numeric code turned into text, so code 7 would become "7".
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(PushType.Video, ad.getPlacementId());
                } else {
                    onAdPlayError(PushType.Video, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The qualified super call reaches the base class method; an unqualified call
                // would look only in this listener, which has an onAdLoaded of its own.
                FacebookManager.super.onAdLoaded(PushType.Video, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onAdDisplay(PushType.Video, ad.getPlacementId());
            }

            @Override
            public void onRewardedVideoClosed() {
                // Close and completion report the adId captured here, not a placement id from the
                // SDK, because these callbacks receive no Ad argument. A video closed before its
                // end is reported as skipped.
                onAdClose(PushType.Video, adId);
                if (!isVideoCompleted) {
                    onAdSkip(adId);
                }
                isVideoCompleted = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The flag is set before the completion report, so the following close does not
                // also report a skip. The reload is queued at once so the next show finds a fresh
                // video. Trace: completion then close gives completion, reload, close and no skip;
                // a close with no completion gives close then skip.
                isVideoCompleted = true;
                onAdCompletion(PushType.Video, adId);
                Message msg = new Message();
                msg.what = MSG_LOAD_VIDEO;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }
        });
        this.setAdView(PushType.Video, adId, videoAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Inflates the native layout, creates its NativeAd, registers the view by id with the NativeAd
     * as its tag, and queues the load. It returns the view without attaching it anywhere. The view
     * is filled only when the SDK reports a successful load.
     */
    private View createNative(final String adId) {
        printLog(PushType.Native, " 尝试加载[" + adId + "]");
        final PushType adType = PushType.Native;
        final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        final View adView = layoutInflater.inflate(Utils.getId(this.getActivity(), "fb_native_ad_unit", "layout"), null, false);
        final LinearLayout adChoicesContainer = adView.findViewById(Utils.getId(this.getActivity(), "ad_choices_container", "id"));
        final NativeAd nativeAd = new NativeAd(this.getActivity(), adId);
        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Loaded and ready status are recorded first, before the checks that decide
                // whether the view gets filled.
                FacebookManager.super.onAdLoaded(adType, ad.getPlacementId());
                NativeManager.setNativeStatus(adId, true);
                // Only the NativeAd created for this view fills it; a callback carrying another ad
                // object stops here.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // Clears any earlier registration of this view before inflateNativeAd registers it
                // again, so a repeated load replaces the old bindings.
                nativeAd.unregisterView();
                // The AdChoices view is added only while the container is empty, so repeated loads
                // of the same view do not stack a second one.
                if (adChoicesContainer != null && adChoicesContainer.getChildCount() == 0) {
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                inflateNativeAd(nativeAd, adView, getActivity());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onAdPlayError(adType, ad.getPlacementId(), adError.getErrorMessage());
                // A failed load marks the id as not ready, so isReady returns false for it until a
                // later load succeeds.
                NativeManager.setNativeStatus(adId, false);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Initiate a request to load an ad.
        NativeManager.setNativeView(adId, adView);
        // The MSG_LOAD_NATIVE case finds this NativeAd through the tag on the view stored by id;
        // both must be set before the message is queued.
        adView.setTag(nativeAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
        return adView;
    }

    /**
     * Banners load directly rather than through the handler, with the SDK's BANNER_HEIGHT_50 size.
     * The view is stored by id before the load, so isReady and showBanner can find it.
     */
    private AdView createBanner(final String adId) {
        printLog(PushType.Banner, " 尝试加载[" + adId + "]");
        final PushType bannerType = PushType.Banner;
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        final AdView adView = new AdView(AdSDKApi.GetContext(), adId, adSize);
        // Set a listener to get notified on changes or when the banner ad is clicked.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onAdPlayError(bannerType, ad.getPlacementId(), adError.getErrorMessage());
                BannerManager.setBannerStatus(adId, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(bannerType, ad.getPlacementId());
                // A banner load is reported both as loaded and as a completion; forceLayout asks
                // the view to be laid out again with its new content.
                onAdCompletion(bannerType, ad.getPlacementId());
                adView.forceLayout();
                BannerManager.setBannerStatus(adId, true);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        BannerManager.setBannerView(adId, adView);
        // Initiate a request to load an ad.
        adView.loadAd();
        return adView;
    }

    /**
     * Follows the same create, store, queue order as createVideoView: the object is stored by id
     * before MSG_LOAD_AD is queued, so the handler can fetch it.
     */
    private void createAdView(final String adId) {
        printLog(PushType.AD, " 尝试加载[" + adId + "]");
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), adId);
        setAdView(PushType.AD, adId, interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onAdDisplay(PushType.AD, ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal reports close and then completion, then queues a reload of the
                // captured id so the interstitial can be shown again.
                onAdClose(PushType.AD, ad.getPlacementId());
                onAdCompletion(PushType.AD, ad.getPlacementId());
                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(PushType.AD, ad.getPlacementId());
                } else {
                    onAdPlayError(PushType.AD, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(PushType.AD, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    /***********************************************************************************************
     * 用NativeAd数据填充视图
     *
     * @param nativeAd
     * @param adView
     * @param context
     */
    private void inflateNativeAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(Utils.getId(context, "native_ad_icon", "id"));
        // Views are looked up by resource name within adView, so the inflated layout must contain
        // each of these ids.
        TextView nativeAdTitle = adView.findViewById(Utils.getId(context, "native_ad_title", "id"));
        TextView nativeAdBody = adView.findViewById(Utils.getId(context, "native_ad_body", "id"));
        MediaView nativeAdMedia = adView.findViewById(Utils.getId(context, "native_ad_media", "id"));
        TextView nativeAdSponsoredLabel = adView.findViewById(Utils.getId(context, "native_ad_sponsored_label", "id"));
        TextView nativeAdSocialContext = adView.findViewById(Utils.getId(context, "native_ad_social_context", "id"));
        Button nativeAdCallToAction = adView.findViewById(Utils.getId(context, "native_ad_call_to_action", "id"));

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // The button keeps its place in the layout when hidden, since INVISIBLE reserves its
        // space, unlike GONE.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the icon, media and call to action as clickable views
        List<View> clickableViews = new ArrayList<>();
        // The icon, media and call-to-action button form the click list passed to the SDK with the
        // whole ad view; the component tags below label each part for the SDK.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void doInitVideoLogic() {
        // One create call per configured id; an empty list creates nothing. Each video object
        // queues its own load.
        List<String> list = this.getAdParams(PushType.Video);
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i);
            this.createVideoView(adId);
        }
    }

    @Override
    protected void doInitNativeLogic() {
        // Each native view is built and registered but not attached to any container here.
        List<String> list = this.getAdParams(PushType.Native);
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i);
            this.createNative(adId);
        }
    }

    @Override
    protected void doInitBannerLogic() {
        // Each createBanner also starts its load at once, not through the handler.
        List<String> list = this.getAdParams(PushType.Banner);
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i);
            this.createBanner(adId);
        }
    }

    @Override
    protected void doInitAdLogic() {
        List<String> list = this.getAdParams(PushType.AD);
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i);
            this.createAdView(adId);
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Any type outside these four returns false.
        switch (type) {
            case AD:
            case Banner:
            case Native:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void reloadAd(PushType type, String adId) {
        // msg.what stays 0 for a type not listed below, and no handler case matches 0, so nothing
        // is loaded.
        Message msg = new Message();
        msg.obj = adId;
        switch (type) {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            case Banner:
                msg.what = MSG_LOAD_BANNER;
                break;
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            // Natives are rebuilt rather than reloaded. The status is cleared, the old view
            // detached and its id mapping removed, and then MSG_RELOAD_NATIVE creates a new view
            // and NativeAd.
            case Native: {
                NativeManager.setNativeStatus(adId, false);
                View adView = NativeManager.getNativeView(adId);
                if (adView != null && adView.getParent() != null) {
                    // Only this ad view leaves the shared container; a view never attached has
                    // nothing to leave.
                    ViewGroup viewGroup = (ViewGroup) adView.getParent();
                    viewGroup.removeView(adView);
                }
                // Until the rebuild runs, isReady finds no view for this id and returns false.
                NativeManager.setNativeView(adId, null);
                msg.what = MSG_RELOAD_NATIVE;
                break;
            }
        }
        GetHandler().sendMessage(msg);
    }

    @Override
    public boolean validateParam(PushType type) {
        // Without the installed package no type is valid. Otherwise a type is valid when at least
        // one id is configured: two interstitial ids give true, none gives false.
        if (this.hasFB == false) {
            return false;
        }
        List<String> params = this.getAdParams(type);
        return params.size() != 0;
    }

    @Override
    public boolean isReady(PushItem pushItem) {
        // Interstitial and video readiness come from the SDK's isAdLoaded. Banner and native
        // readiness come from the status flags set by their load callbacks and also need a stored
        // view. An id that was never created is not ready.
        switch (pushItem.mType) {
            case AD: {
                boolean rst = false;
                InterstitialAd adview = (InterstitialAd) this.getAdView(pushItem.mType, pushItem.mUnitId);
                if (adview != null) {
                    rst = adview.isAdLoaded();
                }
                return rst;
            }
            case Banner: {
                View adview = BannerManager.getBannerView(pushItem.mUnitId);
                boolean status = BannerManager.getBannerStatus(pushItem.mUnitId);
                return adview != null && status == true;
            }
            case Native: {
                View adView = NativeManager.getNativeView(pushItem.mUnitId);
                if (adView != null) {
                    return NativeManager.getNativeStatus(pushItem.mUnitId);
                }
                return false;
            }
            case Video: {
                boolean rst = false;
                RewardedVideoAd adview = (RewardedVideoAd) this.getAdView(pushItem.mType, pushItem.mUnitId);
                if (adview != null) {
                    rst = adview.isAdLoaded();
                }
                return rst;
            }
        }
        return false;
    }

    @Override
    protected void showBanner(int position, final PushItem pushItem) {
        // When no banner exists for the id, one is created here, which also starts its load, and
        // it is attached even before that load finishes.
        super.showBanner(position, pushItem);
        AdView bannerView = (AdView) BannerManager.getBannerView(pushItem.mUnitId);
        if (bannerView == null) {
            bannerView = this.createBanner(pushItem.mUnitId);
        }
        // A view that is already attached is left alone; adding a view that already has a parent
        // would throw IllegalStateException.
        if (bannerView.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup layout = BannerManager.getBannerContainer();
            layout.addView(bannerView, lp);
            bannerView.forceLayout();
        }
    }

    @Override
    public void showAd(int position, final PushItem pushItem) {
        super.showAd(position, pushItem);
        // Only the object's presence is checked here, not isAdLoaded; a missing object is reported
        // through onCacheError instead of being shown.
        InterstitialAd adview = (InterstitialAd) this.getAdView(PushType.AD, pushItem.mUnitId);
        if (adview == null) {
            this.onCacheError(PushType.AD, pushItem);
        } else {
            adview.show();
        }
    }

    @Override
    public void showVideo(int position, PushItem pushItem) {
        super.showVideo(position, pushItem);
        // As in showAd, a missing video object goes to onCacheError, and a present one is shown
        // without checking isAdLoaded.
        RewardedVideoAd adview = (RewardedVideoAd) this.getAdView(PushType.Video, pushItem.mUnitId);
        if (adview == null) {
            this.onCacheError(PushType.Video, pushItem);
        } else {
            adview.show();
        }
    }
}
