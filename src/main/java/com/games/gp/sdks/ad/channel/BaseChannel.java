/*
 * Base for each ad channel, tracking per PushType an init state and the latest play request.
 * initAdType moves a type from IDLE to ING, runs the subclass's doInit logic and arms a
 * main-looper timeout. onAdLoaded, onAdPlayError or that timeout then call checkInitResult, which
 * settles the type as ED and notifies the listener. The show methods record position and item in
 * the type's ChannelStatus, which onAdCompletion, onAdPlayError and onAdSkip read back to report
 * through ADCallBack. Banner and native views are handed between channels through the static
 * current-channel fields.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.inf.ADCallBack;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;
import java.util.List;

public abstract class BaseChannel {
    /**
     * ED does not mean success: a failed or timed-out init also ends in ED, and only isLoaded
     * tells the two apart.
     */
    public enum InitizeStatus {
        /**
         * 初始化状态
         */
        IDLE, /*正在请求中*/
        ING,    /*广告已加载成功*/
        ED
    }

    /**
     * There is one instance per PushType per channel, created lazily by getStatus. Every show call
     * overwrites its position, item and request flag.
     */
    public class ChannelStatus {
        public InitizeStatus mStatus = InitizeStatus.IDLE;
        /**
         * 最新的显示广告的位置, 有可能已经取消了
         */
        public int mPosition = -1;
        /**
         * 是否是请求中的状态且没有返回
         */
        public boolean isRequestPlaying = false;
        public OnResultListener mInitListener;
        public PushItem mPushItem = null;
        /**
         * Whether a load of this type has succeeded, at init or after it.
         */
        public boolean isLoaded = false;
    }

    /**
     * These hold the channel whose banner or native view is currently shown. When a different
     * channel shows, it hides that channel's view and takes over the field.
     */
    public static BaseChannel mCurrentBannerChannel = null;
    public static BaseChannel mCurrentNativeChannel = null;

    /**
     * This flag is static and shared by all channels. It is set when an AD or Video display is
     * reported and cleared when that ad closes.
     */
    public static boolean hasVideoOrAdViewShowing = false;


    private static final int MSG_INIT_TIME_OUT = 1;

    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<>();
    protected boolean isChannelInitialized = false;
    private Handler mHandler = null;

    private Handler GetHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        // Timeouts are posted to the main looper, so a timeout-driven checkInitResult runs on the
        // main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_TIME_OUT: {
                        // arg1 carries type.value, set in initAdType, and is turned back into the
                        // type here.
                        PushType type = PushType.Parse(msg.arg1);
                        checkInitResult(type, false);
                    }
                    break;
                }
            }
        };
        return mHandler;
    }

    /**
     * Delivers the init result at most once per init of a type: the first caller moves the status
     * to ED, logs, and notifies the listener. Later calls, from a timeout or a repeat load event,
     * return false and only record a successful load.
     */
    private boolean checkInitResult(PushType type, boolean result) {
        boolean isFirstResult = true;

        ChannelStatus s = getStatus(type);
        // OR-ing keeps an earlier success. For example, a load at 3 s sets ED and tells the
        // listener true; the 10 s timeout then returns false and leaves isLoaded true.
        s.isLoaded |= result;
        if (s.mStatus == InitizeStatus.ED) {
            //说明已经加载完成
            isFirstResult = false;
        } else {
            s.mStatus = InitizeStatus.ED;
            // 打点
            AdLogManager.sendADInitResultLog(getChannel(), type, result);

            if (s.mInitListener != null) {
                printLog(type, "广告初始化结果[" + result + "]");
                s.mInitListener.OnResult(result, null);
            }
        }
        return isFirstResult;
    }

    /**
     * 是否可以重新加载广告
     *
     * @param type
     * @param unitId
     */
    protected boolean canReloadAd(PushType type, String unitId) {
        // Only AD and Video can reload, and only while their stored reload count is below zero;
        // every other type returns false.
        boolean result = true;
        int times = getReloadTimes(type, unitId);
        switch (type) {
            case AD: {
                result = times < 0;
            }
            break;
            case Video: {
                result = times < 0;
            }
            break;
            default:
                result = false;
                break;
        }
        return result;
    }

    protected void doInitAdLogic() {
    }

    protected void doInitBannerLogic() {
    }

    protected void doInitNativeLogic() {
    }

    protected void doInitVideoLogic() {
    }

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }

    public List<String> getAdParams(PushType type) {
        return PushPoolManager.findUnits(getChannel(), type);
    }

    protected Object getAdView(PushType type, String value) {
        // Key example: channel name C, type Banner and value "u1" give "C_Banner_u1__view".
        // setAdView builds the same key, so the two must change together.
        String key = getChannel().name() + "_" + type.name() + "_" + value + "__view";
        return Redis.getKey(key);
    }

    public String getAppId() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        // A channel with no config gives an empty id rather than null.
        return item == null ? "" : item.mAppId;
    }

    public String getAppKey() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        return item == null ? "" : item.mAppKey;
    }

    public abstract ChannelType getChannel();

    protected int getReloadTimes(PushType type, String unitId) {
        // This key has no separator between type and unit, so Video with "u1" gives
        // "C_Videou1__reload__". setReloadTimes must build the identical key, and a missing key
        // reads as 0.
        String key = getChannel().name() + "_" + type.name() + unitId + "__reload__";
        return Redis.getInt(key, 0);
    }

    @NonNull
    public ChannelStatus getStatus(PushType type) {
        ChannelStatus s = null;
        // This never returns null: a missing type gets a fresh IDLE status, stored for later
        // calls.
        if (mStatusMap.containsKey(type)) {
            s = mStatusMap.get(type);
        } else {
            s = new ChannelStatus();
            mStatusMap.put(type, s);
        }
        return s;
    }

    public abstract boolean hasAdType(PushType type);

    /**
     * Starts loading a type once. While a load is in progress, only the listener is replaced. Once
     * it is ED with a load that succeeded, the listener gets true at once. From IDLE, or ED after a
     * failed or timed-out init, the subclass init runs and a timeout is armed.
     */
    public final void initAdType(PushType type, @NonNull OnResultListener initListener) {
        Message msg = null;
        printLog(type, "广告开始初始化");

        ChannelStatus s = getStatus(type);
        // The listener is replaced even while ING, so only the latest caller hears the result.
        s.mInitListener = initListener;
        if (s.mStatus == InitizeStatus.ING) {
            //正处于初始化中，不需要再处理
        } else {
            if (s.mStatus == InitizeStatus.ED && s.isLoaded) {
                //已经成功加载完成的, 初始化成功结果
                initListener.OnResult(true, null);
            } else {
                // A type that is ED with isLoaded false, after a failed or timed-out init, reaches
                // this branch and is initialised again.
                s.mStatus = InitizeStatus.ING;

                // 上报
                AdLogManager.sendStartADInitLog(getChannel(), type);

                switch (type) {
                    case Native:
                        doInitNativeLogic();
                        break;
                    case Video:
                        doInitVideoLogic();
                        break;
                    case Banner:
                        doInitBannerLogic();
                        break;
                    case AD:
                        doInitAdLogic();
                        break;
                }
                // The timeout is not cancelled on success; checkInitResult ignores it once the
                // type is ED.
                msg = new Message();
                msg.what = MSG_INIT_TIME_OUT;
                msg.arg1 = type.value;
                // The timeout is 10 s for most types and 15 s for Video. For example, a Video with
                // no load or error after 15 s is reported as an init failure.
                long delayTime = 10 * 1000;
                // 区别视频广告与其他广告
                if (type == PushType.Video) {
                    delayTime = 15 * 1000;
                }
                GetHandler().sendMessageDelayed(msg, delayTime);
            }
        }
    }

    public boolean isChannelInitialized() {
        return this.isChannelInitialized;
    }

    public abstract boolean isReady(PushItem item);

    protected void onAdClose(PushType type, String unitId) {
        printLog(type, " 广告关闭成功[" + unitId + "]");

        if (type == PushType.AD || type == PushType.Video) {
            hasVideoOrAdViewShowing = false;
        }
    }

    protected void onAdCompletion(PushType type, String unitId) {
        printLog(type, " 广告播放成功[" + unitId + "]");
        int position = getStatus(type).mPosition;
        ADCallBack.getInstance().onPlayCompletion(getChannel(), type, position);
    }

    /**
     * @param type   广告类型
     * @param unitId 广告ID
     */
    protected void onAdDisplay(PushType type, String unitId) {
        printLog(type, " 广告展示成功[" + unitId + "]");

        if (type == PushType.AD || type == PushType.Video) {
            hasVideoOrAdViewShowing = true;
        }
    }

    protected void onAdLoaded(PushType type, String unitId) {
        printLog(type, " 广告加载成功[" + unitId + "]");

        this.checkInitResult(type, true);
        // A successful load resets the reload count, so later errors can trigger reloads again.
        this.setReloadTimes(type, unitId, 0);
    }

    /**
     * @param unitId
     */
    protected void onAdNoFill(PushType type, String unitId) {
        printLog(type, " 广告无填充[" + unitId + "]");
        onAdPlayError(type, unitId, "nofill");
    }

    protected void onAdPlayError(PushType type, String unitId, String error) {
        printLog(type, " 广告报错[" + unitId + "]    " + error);

        ChannelStatus s = getStatus(type);
        int position = s.mPosition;
        // Errors are routed by state. During a play request they go to ADCallBack with the last
        // position. During a pending init they fail the init. Otherwise they are only reported
        // through AdLogManager.
        if (s.isRequestPlaying) {
            ADCallBack.getInstance().onPlayError(getChannel(), type, error, position);
        } else {
            if (s.mStatus == InitizeStatus.ING) {
                checkInitResult(type, false);
            } else {
                // 上报
                AdLogManager.sendADErrorLog(getChannel(), type, error);
            }
        }

        // An empty unit id skips reloading. Otherwise the count is read after reloadAd and stored
        // plus one; for example, a stored -1 becomes 0, after which canReloadAd refuses further
        // reloads.
        if (!TextUtils.isEmpty(unitId)) {
            if (canReloadAd(type, unitId)) {
                printLog(type, " 广告重新加载[" + unitId + "]");
                reloadAd(type, unitId);
                int reloadTimes = getReloadTimes(type, unitId);
                setReloadTimes(type, unitId, reloadTimes + 1);
            }
        }
    }

    protected void onAdSkip(String unitId) {
        printLog(PushType.Video, " 广告跳过[" + unitId + "]");
        int position = getStatus(PushType.Video).mPosition;
        // A skip is reported as a play error whose message is the channel name plus "_Video_skip".
        ADCallBack.getInstance().onPlayError(getChannel(), PushType.Video, getChannel().getName() + "_Video_skip", position);
    }

    protected void onCacheError(PushType type, PushItem item) {
        printLog(type, " 内部代码缓存报错[" + item + "]");
        int position = getStatus(type).mPosition;
        // The error text is built from channel name and type, for example the channel name plus
        // "_Banner_cache_error".
        ADCallBack.getInstance().onPlayError(getChannel(), type, getChannel().getName() + "_" + type.name() + "_cache_error", position);
    }

    protected void printLog(PushType type, String msg) {
        // A Null type leaves the type out of the log prefix.
        if (type == PushType.Null) {
            Logger.e("[" + getChannel() + "]    " + msg);
        } else {
            Logger.e("[" + getChannel() + ", " + type + "]    " + msg);
        }
    }

    public abstract void reloadAd(PushType type, String unitId);

    protected void setAdView(PushType type, String value, Object view) {
        String key = getChannel().name() + "_" + type.name() + "_" + value + "__view";
        Redis.setKey(key, view);
    }

    /**
     * 表示初始化成功了
     */
    public void setChannelInitialized() {
        isChannelInitialized = true;
    }

    protected void setReloadTimes(PushType type, String unitId, int value) {
        String key = getChannel().name() + "_" + type.name() + unitId + "__reload__";
        Redis.setKey(key, value);
    }

    public void showAd(int position, PushItem item) {
        printLog(PushType.AD, " 广告请求播放[" + item + "]");
        ChannelStatus s = getStatus(PushType.AD);
        s.mPosition = position;
        s.isRequestPlaying = true;
        s.mPushItem = item;

        // 上报
        AdLogManager.sendADDisplayLog(getChannel(), item.mType, position);
    }

    protected void showBanner(int position, PushItem item) {
        ChannelStatus s = getStatus(PushType.Banner);
        s.mPosition = position;
        s.isRequestPlaying = true;
        s.mPushItem = item;

        // 上报
        AdLogManager.sendADDisplayLog(getChannel(), item.mType, position);
    }

    /**
     * 默认的Banner广告是不显示的
     *
     * @param item
     */
    public final void showBanner(int position, boolean toBottom, PushItem item) {
        printLog(PushType.Banner, " 广告请求播放[" + item + "]");

        PushType type = PushType.Banner;
        String unitId = item.mUnitId;

        // Before a switch of channels, the previous channel's banner view for its last unit is
        // hidden and the field is cleared. When the same channel shows again, its views are kept.
        if (mCurrentBannerChannel != this && mCurrentBannerChannel != null) {
            ChannelStatus s = mCurrentBannerChannel.getStatus(type);
            PushItem pushItem = s.mPushItem;
            if (pushItem != null) {
                View oldBannerView = BannerManager.getBannerView(pushItem.mUnitId);
                if (oldBannerView != null) {
                    oldBannerView.setVisibility(View.GONE);
                }
            }
            mCurrentBannerChannel = null;
        }

        showBanner(position, item);

        View newBannerView = BannerManager.getBannerView(unitId);
        // The stored banner view must exist and already carry RelativeLayout params, or this line
        // throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newBannerView.getLayoutParams();
        if (toBottom) {
            // Calling addRule with 0 removes the opposite alignment, so top and bottom rules never
            // apply together.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        newBannerView.setLayoutParams(params);
        newBannerView.setVisibility(View.VISIBLE);
        newBannerView.forceLayout();

        // This makes the shared container visible through the main-looper handler; the banner view
        // itself was made visible above.
        BannerManager.ResumeBanner();
        mCurrentBannerChannel = this;

        // If the item is already ready, completion is reported at once with the last banner
        // position.
        if (isReady(item)) {
            onAdCompletion(type, unitId);
        }
    }

    /**
     * 展示原生广告，需要注意的是原生广告只有一个，并且展示时交给了 NativeManager 进行处理
     */
    public void showNative(int x, int y, int height, int position, int bgColor, PushItem item) {
        printLog(PushType.Native, " 广告请求播放[" + item + "]");

        PushType type = PushType.Native;

        // 上报
        AdLogManager.sendADDisplayLog(getChannel(), item.mType, position);

        ChannelStatus s = getStatus(PushType.Native);
        s.mPosition = position;
        s.isRequestPlaying = true;
        s.mPushItem = item;
        String unitId = item.mUnitId;

        if (mCurrentNativeChannel != this && mCurrentNativeChannel != null) {
            ChannelStatus status = mCurrentNativeChannel.getStatus(type);
            PushItem pushItem = status.mPushItem;
            if (pushItem != null) {
                View oldNativeView = NativeManager.getNativeView(pushItem.mUnitId);
                if (oldNativeView != null) {
                    oldNativeView.setVisibility(View.GONE);
                }
            }
            mCurrentNativeChannel = null;
        }

        final View view = NativeManager.getNativeView(unitId);
        // With no stored native view nothing is shown, although the status and display log were
        // already updated and the previous channel's view hidden.
        if (view != null) {
            boolean isFirstTime = false;
            if (view.getParent() == null) {
                isFirstTime = true;
                // 放到容器中
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                NativeManager.getNativeContainer().addView(view, params);
                view.forceLayout();
            }

            view.setVisibility(View.VISIBLE);
            //首次添加时先移到屏幕外, 绘制前再恢复并定位
            if (isFirstTime) {
                //设置初始位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                view.setLayoutParams(params);
                //设置一个无效坐标
                view.setTranslationX(5000);
                view.forceLayout();
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener is removed first so it fires once. Returning false cancels
                        // this draw, and the 1 ms post lets layout settle before fixNativeView
                        // places the view at x, y with the given height.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        GetHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setTranslationX(0.0f);
                                //放生在主循环刷新完成了，再重新设置
                                NativeManager.fixNativeView(view, x, y, height);
                            }
                        }, 1);
                        return false;
                    }
                });

            } else {
                NativeManager.fixNativeView(view, x, y, height);
            }
            // A bgColor of 0 keeps the view's current background.
            if (bgColor != 0) {
                //设置获取不透明的背景
                view.setBackgroundColor(bgColor);
            }
            NativeManager.ResumeNative();

            mCurrentNativeChannel = this;
            if (isReady(item)) {
                onAdCompletion(PushType.Native, unitId);
            }
        }
    }

    public void showVideo(int position, PushItem item) {
        printLog(PushType.Video, " 广告请求播放[" + item + "]");
        ChannelStatus s = getStatus(PushType.Video);
        s.mPosition = position;
        s.isRequestPlaying = true;
        s.mPushItem = item;

        // 打点
        AdLogManager.sendADDisplayLog(getChannel(), item.mType, position);
    }

    public abstract boolean validateParam(PushType type);
}
