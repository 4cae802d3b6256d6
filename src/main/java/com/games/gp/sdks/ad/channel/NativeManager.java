/*
 * Keeps one full-screen layer for native ads above the activity's content, plus per-unit views and
 * shown flags, all cached in the static Redis map. Hide and resume requests are posted to a
 * main-looper Handler, which toggles the container's visibility on the UI thread. The root layer
 * and the container are created lazily on first use and reused afterwards. fixNativeView scales an
 * ad view to a target height and places it.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class NativeManager {

    /**
     * Message codes read in dispatchMessage. sendEmptyMessage leaves arg1 at 0, so the logged arg1
     * is 0.
     */
    private static final int MSG_HIDE_NATIVE = 1;
    private static final int MSG_RESUME_NATIVE = 2;
    /**
     * Redis keys holding the single container and root layer, so each is built once and then
     * reused.
     */
    private static final String NATIVE_CONTAINER = "native_container";
    private static final String CUSTOM_VIEW_CONTAINER = "custom_native_view_container";
    /**
     * Created lazily by getHandler without synchronisation.
     */
    private static Handler mHandler = null;

    public static void HideNative() {
        // Posting to the handler makes the visibility change run on the main thread, whatever
        // thread calls this.
        getHandler().sendEmptyMessage(MSG_HIDE_NATIVE);

        //加一下逻辑 当native 隐藏时 同时去调用某渠道的reload
        if (RALVATIX.getRemoteBooleanParam("reloadNative", false) && BaseChannel.mCurrentNativeChannel != null) {
            // When the remote flag "reloadNative" is on, the reload runs right away on the
            // caller's thread, possibly before the hide message is handled. It uses the unit id of
            // the current native channel's status item and is skipped when that item is null.
            PushItem item = BaseChannel.mCurrentNativeChannel.getStatus(PushType.Native).mPushItem;
            if (item != null) {
                BaseChannel.mCurrentNativeChannel.reloadAd(PushType.Native, item.mUnitId);
            }
        }
    }

    public static void ResumeNative() {
        getHandler().sendEmptyMessage(MSG_RESUME_NATIVE);
    }

    private static ViewGroup createRootView() {
        Activity context = AdSDKApi.GetContext();
        RelativeLayout _rootView = new RelativeLayout(context);
        // Each call adds another full-screen layer over the activity content, so it is only
        // reached through getRootView's cache.
        context.addContentView(_rootView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return _rootView;
    }

    private static ViewGroup createView() {
        Activity context = AdSDKApi.GetContext();
        ViewGroup _rootView = getRootView();

        // This child of the root layer becomes the native container. It fills its parent.
        RelativeLayout _adMarkLayout = new RelativeLayout(context);
        _adMarkLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        _rootView.addView(_adMarkLayout);
        return _adMarkLayout;
    }

    /**
     * Scales the view to the given height, keeping the aspect ratio. A view not
     * yet laid out (height 0) is left unchanged.
     */
    public static void fixNativeView(View view, int x, int y, int height) {
        if (view.getHeight() > 0) {
            float vWidth = view.getWidth();
            float vHeight = view.getHeight();
            Logger.e("realWidth>>>>>" + vWidth);
            Logger.e("realHeight>>>>>" + vHeight);
            /** 按目标高度等比缩放 view */
            float scale = (float) height / vHeight;
            Logger.e("scaleY>>>>>" + scale);
            // With a positive x the view is shifted right by that amount; otherwise it
            // is centred horizontally through its layout params.
            if (x > 0) {
                view.setTranslationX(x);
                view.setScaleX(scale);
                float actualWidth = vWidth * scale;
                float offset = (vWidth - actualWidth) / 2;
                // Scaling pivots on the view's centre by default, so the left edge moves in by the
                // offset. Example: x=50, width 600, scale 0.5 gives actual width 300, offset 150
                // and translationX 50-150=-100, which leaves the scaled left edge at 50.
                view.setTranslationX(view.getTranslationX() - offset);
            } else {
                view.setScaleX(scale);
                // Assumes the view sits in a RelativeLayout. Any other params type throws
                // ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view.setLayoutParams(params);
                view.forceLayout();
            }

            // A positive y lifts the view by that amount, then adds half the lost
            // height so the scaled view keeps its top edge.
            if (y > 0) {
                view.setTranslationY(-y);
                view.setScaleY(scale);
                float actualHeight = vHeight * scale;
                float offset = (vHeight - actualHeight) / 2;
                // Example: y=40, height 200, scale 0.5 gives actual height 100, offset 50 and
                // translationY -40+50=10.
                view.setTranslationY(view.getTranslationY() + offset);
            } else {
                view.setScaleY(scale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                view.setLayoutParams(params);
                view.forceLayout();
            }
        }
    }

    private static Handler getHandler() {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // A handled message breaks out to super.dispatchMessage. Any other code goes
                    // straight to super.
                    switch (msg.what) {
                        case MSG_HIDE_NATIVE:
                            Logger.e("HideNative>>>>>" + msg.arg1);
                            ViewGroup _nativeContainer = getNativeContainer();
                            if (_nativeContainer != null) {
                                _nativeContainer.setVisibility(View.GONE);
                                break;
                            }
                            return;
                        case MSG_RESUME_NATIVE:
                            Logger.e("ResumeNative>>>>>" + msg.arg1);
                            ViewGroup _nativeContainer2 = getNativeContainer();
                            if (_nativeContainer2 != null) {
                                _nativeContainer2.setVisibility(View.VISIBLE);
                                break;
                            }
                            return;
                    }
                    super.dispatchMessage(msg);
                }
            };
        return mHandler;
    }

    /**
     * Builds the container, and the root layer if needed, on first access with a transparent
     * background, and caches it. A hide or resume message therefore also creates the container
     * when none exists yet.
     */
    public static ViewGroup getNativeContainer() {
        ViewGroup _container = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        if (_container == null) {
            _container = createView();
            _container.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            Redis.setKey(NATIVE_CONTAINER, _container);
        }
        return _container;
    }

    public static boolean getNativeStatus(String unitKey) {
        String cacheKey = getNativeViewKey("status_" + unitKey);
        Object val = Redis.getKey(cacheKey);
        // Unset keys read as false. The cast unboxes, so a non-Boolean stored under this key
        // throws.
        return val == null ? false : (boolean) val;
    }

    public static View getNativeView(String unitKey) {
        String cacheKey = getNativeViewKey("view_" + unitKey);
        return (View) Redis.getKey(cacheKey);
    }

    private static String getNativeViewKey(String id) {
        // Prefixes "status_" and "view_" keep a unit's flag and view apart. For example, unit "a"
        // uses "_native_status_a" and "_native_view_a".
        return "_native_" + id;
    }

    private static ViewGroup getRootView() {
        ViewGroup _rootView = (ViewGroup) Redis.getKey(CUSTOM_VIEW_CONTAINER);
        if (_rootView == null) {
            _rootView = createRootView();
            Redis.setKey(CUSTOM_VIEW_CONTAINER, _rootView);
        }
        return _rootView;
    }

    public static boolean isNativeShown() {
        boolean result = false;
        // Reads the cache directly, so checking never creates the container.
        ViewGroup _nativeContainer = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        // True only if the container is visible and at least one child is visible. An empty
        // container counts as not shown.
        if (_nativeContainer != null && _nativeContainer.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < _nativeContainer.getChildCount(); i++) {
                View child = _nativeContainer.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void setNativeStatus(String unitKey, boolean status) {
        String cacheKey = getNativeViewKey("status_" + unitKey);
        Redis.setKey(cacheKey, status);
    }

    public static void setNativeView(String unitKey, View view) {
        String cacheKey = getNativeViewKey("view_" + unitKey);
        Redis.setKey(cacheKey, view);
    }
}
