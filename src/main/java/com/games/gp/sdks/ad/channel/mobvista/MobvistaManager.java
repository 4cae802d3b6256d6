/*
 * Connects the Mobvista SDK to the shared ad channel base as a singleton that serves rewarded
 * video and interstitial ads. The base's init calls only post messages to a Handler on the main
 * looper, which initializes the SDK once, creates one SDK handler per configured unit id, stores
 * it with setAdView and then posts a load message for it. Listener callbacks forward load,
 * display, close, completion, skip and error events to the base class. Interstitial readiness is
 * kept in a Redis key that is set on load success and cleared on show, while video readiness is
 * asked of the stored SDK handler. Closing an interstitial posts a new preload for the same unit.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel
{
    // 加载videoId
    private static final int MSG_LOAD_VIDEO = 2;
    // 加载插屏Id
    private static final int MSG_LOAD_AD = 3;
    /**
     * Message codes that make the main-thread Handler run __DoInitAdLogic and __DoInitVideoLogic,
     * so SDK setup happens on the UI thread whatever thread asked for it.
     */
    private static final int MSG_INIT_AD_LOGIC = 4;
    private static final int MSG_INIT_VIDEO_LOGIC = 5;
    /**
     * Eager singleton; the constructor is private, so getInstance is the only way to reach it.
     */
    private static MobvistaManager _instance = new MobvistaManager();

    /**
     * Filled from getAppId and getAppKey on the first SDK init and empty until then; used to build
     * the SDK configuration map.
     */
    private String mAppId = "";
    private String mAppKey = "";

    /**
     * Created lazily by GetHandler and null until its first call.
     */
    private Handler mHandler = null;

    @Override
    public ChannelType getChannel()
    {
        return ChannelType.mobvista;
    }

    @Override
    public boolean validateParam(PushType type)
    {
        // A type passes only with a non-empty app id, a non-empty app key and at least one unit id
        // configured for that type.
        return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getAppKey()) && getAdParams(type).size() != 0;
    }

    public static MobvistaManager getInstance()
    {
        return _instance;
    }

    private MobvistaManager()
    {
    }

    /**
     * Binds the Handler to the main looper, so every load, preload and init posted here runs on
     * the UI thread.
     */
    private Handler GetHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    // Load cases read the unit id from msg.obj, as placed there by initVideo,
                    // InitAd or reloadAd.
                    switch (msg.what)
                    {
                        case MSG_LOAD_VIDEO:
                        {
                            String unitId = msg.obj.toString();
                            MVRewardVideoHandler mVideoHandle = (MVRewardVideoHandler)getAdView(PushType.Video, unitId);
                            if (mVideoHandle != null)
                            {
                                mVideoHandle.load();
                                break;
                            }

                            // With no handler stored for the unit id, the method returns early and
                            // the message never reaches super.dispatchMessage.
                            return;
                        }
                        case MSG_LOAD_AD:
                        {
                            // 加载插屏逻辑
                            String unitId = msg.obj.toString();
                            MVInterstitialHandler mInterstitialHandler = (MVInterstitialHandler)getAdView(PushType.AD, unitId);
                            if (mInterstitialHandler != null)
                            {
                                mInterstitialHandler.preload();
                                break;
                            }

                            return;
                        }
                        case MSG_INIT_VIDEO_LOGIC:
                            __DoInitVideoLogic();
                            break;
                        case MSG_INIT_AD_LOGIC:
                            __DoInitAdLogic();
                            break;
                        default:
                            break;
                    }

                    // After the custom switch runs, the message is handed to the standard Handler
                    // dispatch.
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }

    /**
     * Creates and wires one reward video handler per unit id, then queues its load. The listener
     * captures unitId, so every event is reported under the configured id rather than the SDK's
     * placementId argument.
     */
    private void initVideo(String unitId)
    {
        printLog(PushType.Video, " 尝试加载[" + unitId + "]");
        MVRewardVideoHandler mVideoHandle = new MVRewardVideoHandler(AdSDKApi.GetContext(), unitId);
        mVideoHandle.setRewardVideoListener(new RewardVideoListener()
        {
            @Override
            public void onVideoLoadSuccess(String placementId)
            {
                onAdLoaded(PushType.Video, unitId);
            }

            @Override
            public void onVideoLoadFail(String errorMsg)
            {
                // Load failures and show failures both surface to the base as play errors.
                onAdPlayError(PushType.Video, unitId, errorMsg);
            }

            @Override
            public void onShowFail(String errorMsg)
            {
                onAdPlayError(PushType.Video, unitId, errorMsg);
            }

            @Override
            public void onVideoAdClicked(String placementId) {

            }

            @Override
            public void onAdShow()
            {
                onAdDisplay(PushType.Video, unitId);
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount)
            {
                // Qualified because the listener's own three-argument onAdClose hides the outer
                // method name, so an unqualified call would not resolve to the two-argument base
                // version.
                MobvistaManager.super.onAdClose(PushType.Video, unitId);

                // A fully watched video counts as completion; closing early is reported as a skip.
                if (isCompleteView)
                {
                    onAdCompletion(PushType.Video, unitId);
                }
                else
                {
                    onAdSkip(unitId);
                }
            }
        });

        // Stored under its unit id so the load message, isReady and showVideo can find it again.
        setAdView(PushType.Video, unitId, mVideoHandle);
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = unitId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Builds the Redis key for one interstitial unit; for unit "123" it yields
     * "mobvista__AD_123__ad_ready_key".
     */
    private String getInterstitialReadyKey(String unitId)
    {
        return getChannel().name() + // 渠道
                "__" + // 间隔
                PushType.AD.name() + // 广告类型
                "_" + // 间隔
                unitId + // 广告id
                "_" + // 间隔
                "_ad_ready_key"; // 末尾
    }

    /**
     * Same pattern as initVideo for interstitials; the SDK handler receives the unit id through a
     * property map under "unit_id".
     */
    private void InitAd(String unitId)
    {
        printLog(PushType.AD, " 尝试加载[" + unitId + "]");
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        MVInterstitialHandler mInterstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), properties);
        mInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                // Set before onAdLoaded, so isReady already sees true when the base handles the
                // load event.
                Redis.setKey(getInterstitialReadyKey(unitId), true);
                onAdLoaded(PushType.AD, unitId);
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                onAdPlayError(PushType.AD, unitId, errorMsg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                // Cleared on show, so the unit reports not ready until its next load success.
                Redis.setKey(getInterstitialReadyKey(unitId), false);
                onAdDisplay(PushType.AD, unitId);
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {
                onAdPlayError(PushType.AD, unitId, errorMsg);
            }

            @Override
            public void onInterstitialClosed() {
                MobvistaManager.this.onAdClose(PushType.AD, unitId);
                MobvistaManager.this.onAdCompletion(PushType.AD, unitId);

                // Queues a preload after every close so the unit can be shown again.
                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = unitId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onInterstitialAdClick() {

            }
        });

        setAdView(PushType.AD, unitId, mInterstitialHandler);
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = unitId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Both init paths call this, so whichever runs first initializes the SDK. The channel is
     * flagged as initialized before the SDK calls, so a failure inside init is not retried.
     */
    private void tryInitSDK()
    {
        if (!isChannelInitialized())
        {
            setChannelInitialized();

            mAppId = getAppId();
            mAppKey = getAppKey();

            printLog(PushType.Null, "mAppId == " + mAppId);
            printLog(PushType.Null, "mAppKey == " + mAppKey);

            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
            sdk.init(map, AdSDKApi.GetContext());

            // GDPR consent is passed to the SDK as privacy flag 1 when granted and 0 otherwise.
            if (AdSDKApi.getGDPRStatus())
            {
                // 同意策略
                sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 1);
            }
            else
            {
                sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 0);
            }
        }
    }

    @Override
    public boolean isReady(PushItem pushItem)
    {
        // Stays false when no handler or key exists for the unit, and for types other than Video
        // and AD.
        boolean result = false;
        switch (pushItem.mType)
        {
            case Video:
            {
                MVRewardVideoHandler mVideoHandle = (MVRewardVideoHandler)getAdView(PushType.Video, pushItem.mUnitId);
                if (mVideoHandle != null)
                {
                    result = mVideoHandle.isReady();
                }
                break;
            }
            case AD:
            {
                Object obj = Redis.getKey(getInterstitialReadyKey(pushItem.mUnitId));
                if(obj != null)
                {
                    // Unboxes the Boolean stored by the interstitial listener.
                    result = (boolean)obj;
                }

                break;
            }
            default:
                break;
        }

        return result;
    }

    @Override
    public void reloadAd(PushType type, String unitId)
    {
        // For types other than Video and AD, what stays 0, which matches no case, so the message
        // only reaches the standard dispatch.
        Message msg = new Message();
        msg.obj = unitId;

        switch (type)
        {
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            default:
                break;
        }

        GetHandler().sendMessage(msg);
    }

    @Override
    public void showVideo(int position, PushItem pushItem)
    {
        super.showVideo(position, pushItem);

        MVRewardVideoHandler mVideoHandle = (MVRewardVideoHandler)getAdView(PushType.Video, pushItem.mUnitId);
        if(mVideoHandle == null)
        {
            // A unit with no stored handler is reported through onCacheError instead of being
            // shown.
            onCacheError(PushType.Video,pushItem);
        }
        else
        {
            mVideoHandle.show("1", "123");
        }
    }

    @Override
    public void showAd(int position, PushItem pushItem)
    {
        super.showAd(position, pushItem);

        MVInterstitialHandler mInterstitialHandler = (MVInterstitialHandler)getAdView(PushType.AD, pushItem.mUnitId);
        if(mInterstitialHandler == null)
        {
            onCacheError(PushType.AD, pushItem);
        }
        else
        {
            mInterstitialHandler.show();
        }
    }

    @Override
    public boolean hasAdType(PushType type)
    {
        switch (type)
        {
            case Video:
            case AD:
                return true;
        }

        return false;
    }

    /**
     * Runs on the main thread via MSG_INIT_VIDEO_LOGIC; with an empty unit list it only
     * initializes the SDK.
     */
    protected void __DoInitVideoLogic()
    {
        tryInitSDK();

        List<String> idList = getAdParams(PushType.Video);
        for (int j = 0; j < idList.size(); ++j)
        {
            initVideo(idList.get(j));
        }
    }

    protected void __DoInitAdLogic()
    {
        tryInitSDK();

        List<String> idList = getAdParams(PushType.AD);
        for (int j = 0; j < idList.size(); ++j)
        {
            InitAd(idList.get(j));
        }
    }

    @Override
    protected void doInitVideoLogic()
    {
        // Only posts the request; the actual work runs later on the main looper.
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }

    @Override
    protected void doInitAdLogic()
    {
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }
}
