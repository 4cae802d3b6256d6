/*
 * Adapts the IronSource mediation SDK to the BaseChannel ad-channel contract as a single shared
 * instance, with the AD type mapped to interstitials and the Video type mapped to rewarded videos.
 * The first call to doInitAdLogic or doInitVideoLogic registers both SDK listeners and initializes
 * IronSource with the channel's app id. After that, the SDK's callbacks are turned into the base
 * class's onAdLoaded, onAdDisplay, onAdClose, onAdCompletion, onAdSkip and onAdPlayError events.
 * isReady, showAd and showVideo work directly against the SDK's own ready state and placements.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {
    /**
     * Created eagerly and the constructor is private, so every caller of getInstance shares the
     * same SDK listeners and the same reward flag.
     */
    private static IronsourceManager _instance = new IronsourceManager();
    /**
     * Shared between two callbacks: onRewardedVideoAdRewarded sets it, and onRewardedVideoAdClosed
     * reads it and then resets it, so each new video starts as not rewarded.
     */
    private boolean isVideoRewarded = false;

    private IronsourceManager() {
    }

    public static IronsourceManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean hasAdType(PushType _type) {
        // Only AD and Video are supported; any other PushType reports false.
        switch (_type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean validateParam(PushType _type) {
        // The type is ignored, so both supported types pass as long as a non-empty app id is
        // configured.
        return !TextUtils.isEmpty(getAppId());
    }

    @Override
    protected void doInitAdLogic() {
        // Listeners are registered before the first load, so an interstitial that becomes ready
        // right away still reaches onAdLoaded.
        TryInit();
        printLog(PushType.AD, " 尝试加载[]");
        IronSource.loadInterstitial();
    }

    @Override
    protected void doInitVideoLogic() {
        // No explicit load is issued for video; readiness is reported only through
        // onRewardedVideoAvailabilityChanged.
        TryInit();
        printLog(PushType.Video, " 尝试加载[]");
    }

    private void TryInit() {
        // The flag is set before registration and init, so whichever of the two init paths runs
        // second skips this whole block.
        if (!isChannelInitialized()) {
            setChannelInitialized();
            String appKey = getAppId();
            printLog(PushType.Null, "appKey == " + appKey);

            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Completion is reported on close only when onRewardedVideoAdRewarded fired;
                    // a video closed before its end is a skip. Close is always sent first.
                    onAdClose(PushType.Video, "");
                    if (isVideoRewarded) {
                        onAdCompletion(PushType.Video, "");
                    } else {
                        onAdSkip("");
                    }
                    isVideoRewarded = false;
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    printLog(PushType.Video, "onRewardedVideoAvailabilityChanged(" + available + ")");
                    // Only a transition to available is forwarded; losing availability sends
                    // nothing to the base class.
                    if (available) {
                        onAdLoaded(PushType.Video, "");
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    onAdDisplay(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    printLog(PushType.Video, "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    printLog(PushType.Video, "onRewardedVideoAdRewarded(" + placement.getPlacementId() + ")");
                    // This only records the reward; completion is reported later, when the video
                    // closes.
                    isVideoRewarded = true;
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    // The SDK error code is turned into a string for the base class, and an empty
                    // unit id is passed.
                    onAdPlayError(PushType.Video, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    printLog(PushType.Video, "onRewardedVideoAdClicked(" + placement.getPlacementId() + ")");
                }
            });
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    onAdLoaded(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    onAdPlayError(PushType.AD, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onInterstitialAdOpened() {
                    onAdDisplay(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdClosed() {
                    // An interstitial has no skip case, so every close is also reported as a
                    // completion.
                    onAdClose(PushType.AD, "");
                    onAdCompletion(PushType.AD, "");
                    // The next interstitial is requested right away, so isReady can become true
                    // again before the next showAd.
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    printLog(PushType.AD, "onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    onAdPlayError(PushType.AD, "", "" + ironSourceError.getErrorCode());
                }

                @Override
                public void onInterstitialAdClicked() {
                    printLog(PushType.AD, "onInterstitialAdClicked");
                }
            });
            IronSource.init(getActivity(), appKey);


            // The SDK's integration check runs only for test users.
            if (Utils.isTester()) {
                IntegrationHelper.validateIntegration(getActivity());
            }
        }
    }

    @Override
    public boolean isReady(PushItem item) {
        // Readiness is read live from the SDK each time and is not cached here; types other than
        // AD and Video are never ready.
        switch (item.mType) {
            case AD:
                return IronSource.isInterstitialReady();
            case Video:
                return IronSource.isRewardedVideoAvailable();
            default:
                break;
        }
        return false;
    }


    @Override
    public void reloadAd(PushType _type, String _unitId) {
        // Only AD triggers a new load, and _unitId is not used; for Video and other types this
        // method does nothing.
        switch (_type) {
            case AD:
                IronSource.loadInterstitial();
                break;
        }
    }

    @Override
    public void showAd(int position, PushItem _item) {
        // The base bookkeeping runs first, and then the item's mUnitId is passed to the SDK as the
        // placement to show.
        super.showAd(position, _item);
        IronSource.showInterstitial(_item.mUnitId);
    }

    @Override
    public void showVideo(int position, PushItem _item) {
        super.showVideo(position, _item);
        IronSource.showRewardedVideo(_item.mUnitId);
    }

}
