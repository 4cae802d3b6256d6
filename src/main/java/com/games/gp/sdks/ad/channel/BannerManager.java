/*
 * Keeps one full-screen banner container over the game's activity and switches its visibility on
 * the main thread. Views and flags are kept through Redis.getKey and Redis.setKey. The root layout
 * is added once to the activity's content, the banner container is a full-screen child of it, and
 * each banner's view and status are stored under per-id keys. HideBanner and ResumeBanner only
 * post a message to a main-looper Handler, so the visibility change itself always happens on the
 * main thread.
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
import com.games.gp.sdks.ad.AdSDKApi;

/**
 * Banner管理类
 */
public class BannerManager {

    /** 所有Banner的容器 */
    private static final String BANNER_CONTAINER_LARGE = "banner_container_large";

    /** 所有View的担载ViewGroup */
    private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";
    private static final int MSG_HIDE_BANNER = 1;
    private static final int MSG_RESUME_BANNER = 2;

    private static Handler mHandler = null;

    public static void HideBanner() {
        Logger.e("HideBanner>>>>>");
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    public static void ResumeBanner() {
        Logger.e("ResumeBanner");
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
    }

    private static ViewGroup createRootView() {
        Activity activity = AdSDKApi.GetContext();
        RelativeLayout layout = new RelativeLayout(activity);
        // addContentView lays this layout over the existing content instead of replacing it.
        // Storing it under CUSTOM_VIEW_CONTAINER makes this happen only once.
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private static ViewGroup createView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup rootView = getRootView();

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(layout);
        return layout;
    }

    public static ViewGroup getBannerContainer() {
        // The container is created lazily on first use, and creating it adds views to the
        // activity, so that first call has to come from the main thread.
        ViewGroup v = (ViewGroup) Redis.getKey(BANNER_CONTAINER_LARGE);
        if (v == null) {
            v = createView();
            // Transparent, so the empty container never hides the game behind it.
            v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            Redis.setKey(BANNER_CONTAINER_LARGE, v);
        }
        return v;
    }

    public static boolean getBannerStatus(String bannerId) {
        Object key = Redis.getKey(getBannerViewKey("status_" + bannerId));
        // A banner with no stored status counts as not shown.
        return key == null ? false : (boolean) key;
    }

    public static View getBannerView(String bannerId) {
        return (View) Redis.getKey(getBannerViewKey("view_" + bannerId));
    }

    private static String getBannerViewKey(String key) {
        // Status and view keys share one prefix. For example, id "b1" gives "_banner_status_b1"
        // and "_banner_view_b1".
        return "_banner_" + key;
    }

    private static Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    // Hiding the container hides every banner inside it at once. Afterwards
                    // control falls through to super.dispatchMessage.
                    case MSG_HIDE_BANNER: {
                        ViewGroup con = getBannerContainer();
                        if (con != null) {
                            con.setVisibility(View.GONE);
                        } else {
                            return;
                        }
                    }
                    break;
                    case MSG_RESUME_BANNER: {
                        ViewGroup con = getBannerContainer();
                        if (con != null) {
                            con.setVisibility(View.VISIBLE);
                        } else {
                            return;
                        }
                    }
                    break;
                }
                super.dispatchMessage(msg);
            }
        };
        return mHandler;
    }

    private static ViewGroup getRootView() {
        ViewGroup v = (ViewGroup) Redis.getKey(CUSTOM_VIEW_CONTAINER);
        if (v == null) {
            v = createRootView();
            Redis.setKey(CUSTOM_VIEW_CONTAINER, v);
        }
        return v;
    }

    public static boolean isBannerShown() {
        boolean showing = false;
        // This reads the store directly instead of calling getBannerContainer, so asking never
        // creates the container. The result is true only when the container is visible and at
        // least one child is visible.
        ViewGroup con = (ViewGroup) Redis.getKey(BANNER_CONTAINER_LARGE);
        if (con != null && con.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < con.getChildCount(); i++) {
                View child = con.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    showing = true;
                    break;
                }
            }
        }
        return showing;
    }

    public static void setBannerStatus(String bannerId, boolean status) {
        Redis.setKey(getBannerViewKey("status_" + bannerId), status);
    }

    public static void setBannerView(String bannerId, View bannerView) {
        Redis.setKey(getBannerViewKey("view_" + bannerId), bannerView);
    }
}
