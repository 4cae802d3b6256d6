/*
 * Drives Unity Ads as a singleton channel that serves rewarded video only. doInitVideoLogic
 * commits GDPR consent metadata, then initializes the SDK with the app id and a listener that maps
 * Unity events onto the base class's load, display, close, completion, skip and error reports.
 * Readiness is asked of UnityAds per placement id, showing passes the unit id straight to
 * UnityAds.show, and reloadAd does nothing.
 */
package com.games.gp.sdks.ad.channel.unity;

import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityManager extends BaseChannel
{
    /**
     * Eager singleton; the private constructor leaves getInstance as the only access.
     */
    private static UnityManager Manager = new UnityManager();

    private UnityManager()
    {
    }

    public static UnityManager getInstance()
    {
        return Manager;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.unity;
    }

    @Override
    public boolean hasAdType(PushType type)
    {
        switch (type)
        {
            case Video:
                return true;
        }

        return false;
    }

    @Override
    public boolean isReady(PushItem pushItem)
    {
        boolean result = false;
        // Every type other than Video leaves the result false.
        switch (pushItem.mType)
        {
            case Video:
                result = UnityAds.isReady(pushItem.mUnitId);
                break;
        }

        return result;
    }

    @Override
    public void reloadAd(PushType type, String unitId)
    {
    }

    @Override
    public void showVideo(int position, PushItem pushItem)
    {
        super.showVideo(position, pushItem);

        UnityAds.show(AdSDKApi.GetContext(), pushItem.mUnitId);
    }

    @Override
    protected void doInitVideoLogic()
    {
        // Consent metadata is committed before initialize is called.
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();

        // The app id from configuration serves as the Unity game id; placement ids come from the
        // video unit list.
        final String unityId = getAppId();
        printLog(PushType.Video, " 尝试加载[" + unityId + "]");
        UnityAds.initialize(AdSDKApi.GetContext(), unityId, new IUnityAdsListener()
        {
            @Override
            public void onUnityAdsReady(String placementId)
            {
                // Ready events for placements outside the configured video unit list are ignored.
                if(getAdParams(PushType.Video).contains(placementId))
                {
                    onAdLoaded(PushType.Video, placementId);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                onAdDisplay(PushType.Video, placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result)
            {
                // onAdClose is reported for every finish state, before the completion, error or
                // skip outcome.
                onAdClose(PushType.Video, placementId);


                switch (result) {
                    case COMPLETED:
                        onAdCompletion(PushType.Video, placementId);
                        break;
                    case ERROR:
                        onAdPlayError(PushType.Video, placementId, result.name());
                        break;
                    case SKIPPED:
                        onAdSkip(placementId);
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                // The SDK's message takes the unit id slot, with the error name as the reason.
                onAdPlayError(PushType.Video, message, error.name());
            }
        });
    }

    @Override
    public boolean validateParam(PushType type)
    {
        // Only the app id is checked; an empty video unit list still passes.
        return !TextUtils.isEmpty(getAppId());
    }
}
