/*
 * Adapts the Vungle SDK to the shared BaseChannel contract for interstitial (AD) and rewarded
 * video (Video) placements. Both init entry points first call tryInit. If the SDK is not yet
 * initialized, they set a pending flag, and the init success callback runs the matching init logic
 * again so that every configured unit id gets loaded. showAd and showVideo go through playAd. Its
 * callbacks map Vungle events onto the base class hooks for display, close, completion, skip and
 * error, and they reload the unit after a successful view.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.List;

public class VungleManager extends BaseChannel {

    /**
     * Eager singleton; the constructor is private, so this is the only instance.
     */
    private static VungleManager Instance = new VungleManager();
    public static VungleManager getInstance() {
        return Instance;
    }

    /**
     * Set when an init path runs before Vungle has finished initializing; the init success
     * callback reads these flags to replay that path.
     */
    private boolean loadAdAfterInitialized = false;
    private boolean loadVideoAfterInitialized = false;
    /**
     * Filled by tryInit from getAdParams and used only by checkTypeUseAdId to tell which kind of
     * placement an id belongs to.
     */
    private List<String> adIds = null;
    private List<String> videoIds = null;

    private VungleManager() {
    }


    /**
     * Until tryInit has filled both lists, or for an empty id, the answer is Video. After that, an
     * id listed for AD wins even if it is also in the video list, and an id in neither list gives
     * Null.
     */
    private PushType checkTypeUseAdId(String adId) {
        if (adIds == null || videoIds == null || TextUtils.isEmpty(adId)) return PushType.Video;
        if (adIds.contains(adId)) return PushType.AD;
        if (videoIds.contains(adId)) return PushType.Video;
        return PushType.Null;
    }

    @Override
    protected void doInitAdLogic() {
        tryInit();

        // Vungle.init reports through a callback, so right after tryInit the SDK may not be ready;
        // the flag makes onSuccess call this method again, and that second call takes the loading
        // branch.
        if (!Vungle.isInitialized()) {
            printLog(PushType.AD, "wait for initialize..");
            loadAdAfterInitialized = true;
            return;
        } else {
            List<String> adUnitIds = getAdParams(PushType.AD);
            for (int i = 0; i < adUnitIds.size(); i++) {
                String id = adUnitIds.get(i);
                loadAd(PushType.AD, id);
            }
        }
    }

    private void loadAd(PushType type, String id) {
        printLog(type, " 开始加载版位:" + id);

        // A load success forwards the placement id that Vungle reports. A load failure goes to
        // onAdPlayError with the throwable's message, or "error_init" when there is none.
        Vungle.loadAd(id, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                onAdLoaded(type, placementReferenceId);
            }

            @Override
            public void onError(String placementReferenceId, Throwable throwable) {
                String errorMsg = "error_init";
                if (throwable != null) {
                    errorMsg = throwable.getMessage();
                }
                onAdPlayError(type, placementReferenceId, errorMsg);
            }
        });
    }

    private void playAd(PushType type, final PushItem item) {
        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                Logger.e("Vungle onAdEnd :" + placementReferenceId + "," + wasSuccessfulView + "," + wasCallToActionClicked);

                // Close and completion are typed by looking the reported placement up in the
                // configured lists, while skip, reload and error use the type passed in by the
                // caller.
                PushType checkType = checkTypeUseAdId(placementReferenceId);
                onAdClose(checkType, placementReferenceId);

                // An interstitial always counts as completed when it ends. A video counts only
                // when wasSuccessfulView is true and is otherwise reported as skipped; for
                // example, (Video, false) goes to onAdSkip.
                if (wasSuccessfulView || type == PushType.AD) {
                    onAdCompletion(checkType, placementReferenceId);
                } else {
                    onAdSkip(placementReferenceId);
                }

                // The unit is reloaded here only after a successful view, using the caller's type
                // and the item's own unit id.
                if (wasSuccessfulView) {
                    loadAd(type, item.mUnitId);
                }
            }

            @Override
            public void onAdStart(String placementReferenceId) {
                onAdDisplay(type, placementReferenceId);
            }

            @Override
            public void onError(String placementReferenceId, Throwable throwable) {
                String errorMsg = "null_play";
                if (throwable != null) {
                    errorMsg = throwable.getMessage();
                }
                onAdPlayError(type, placementReferenceId, errorMsg);
            }
        });
    }


    @Override
    protected void doInitVideoLogic() {
        tryInit();

        if (!Vungle.isInitialized()) {
            printLog(PushType.Video, "wait for initialize..");
            loadVideoAfterInitialized = true;
            return;
        } else {
            List<String> adUnitIds = getAdParams(PushType.Video);
            for (int i = 0; i < adUnitIds.size(); i++) {
                String id = adUnitIds.get(i);
                loadAd(PushType.Video, id);
            }
        }
    }

    /**
     * The channel is marked before Vungle.init is called, so the ad and video paths calling this
     * back to back start only one init. With an empty app id the method returns after marking, and
     * Vungle.init is never called.
     */
    private void tryInit() {
        if (isChannelInitialized()) { //已经初始化了
            return;
        }
        setChannelInitialized();
        adIds = getAdParams(PushType.AD);
        videoIds = getAdParams(PushType.Video);

        String vungleId = getAppId();
        if (TextUtils.isEmpty(vungleId)){
           return;
        }

        printLog(PushType.Null, "vungleId == "+vungleId);
        // The application context is passed rather than the activity, so the SDK does not hold on
        // to the activity.
        Vungle.init(vungleId, getActivity().getApplicationContext(), new InitCallback() {

            @Override
            public void onSuccess() {
                Logger.e("Vungle Init Success");
                // Each pending path is replayed. Because the SDK now reports initialized, those
                // calls load every configured unit instead of waiting again.
                if (loadAdAfterInitialized) {
                    printLog(PushType.AD, "初始化插屏..");
                    doInitAdLogic();
                }
                if (loadVideoAfterInitialized) {
                    printLog(PushType.Video, "初始化视频..");
                    doInitVideoLogic();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                } else {
                    Logger.e("Vungle Init onFailure: null..");
                }
                // Unmarked, so the next ad or video init calls Vungle.init again and the queued
                // loads run once it succeeds.
                isChannelInitialized = false;
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Logger.e("Vungle Init onAutoCacheAdAvailable>> "+placementId);
            }
        });

    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    @Override
    public boolean hasAdType(PushType pushType) {
        // Only AD and Video are supported; Banner, Native and Null fall through to false.
        switch (pushType) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void reloadAd(PushType type, String unitId) {
         loadAd(type, unitId);
    }

    @Override
    public boolean validateParam(PushType type) {
        // Only an empty app id makes validation fail; the unit list is fetched, but its size does
        // not affect the result.
        if (TextUtils.isEmpty(getAppId())) {
            return false;
        } else {
            List<String> adUnitIds = getAdParams(type);
            if (adUnitIds.size() == 0) {
            }
        }
        return true;
    }

    @Override
    public boolean isReady(PushItem item) {
        // Readiness for both supported types comes straight from Vungle.canPlayAd for the item's
        // unit id.
        switch (item.mType) {
            case AD:
            case Video:
                return Vungle.canPlayAd(item.mUnitId);
        }
        return false;
    }

    @Override
    public void showAd(int position, PushItem item) {
        // The base class runs its bookkeeping before playback starts; playAd then tags the
        // callbacks as interstitial.
        super.showAd(position, item);
        playAd(PushType.AD, item);
    }

    @Override
    public void showVideo(int position, PushItem item) {
        super.showVideo(position, item);
        playAd(PushType.Video, item);
    }

}
