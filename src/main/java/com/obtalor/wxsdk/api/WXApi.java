/*
 * Starts WeChat shares by launching the host app's package-name + ".wxapi.WXEntryActivity" with
 * share extras. Before that, initWeiXin loads the app key from the LT_WX_APPKEY manifest meta-data
 * and the game and channel IDs from the cha.chg asset into Global. A field is reloaded only while
 * it is empty, and a missing value posts CONFIG_ERROR to a main-thread Handler that shows a toast.
 * The share methods differ in the extras they send and in how they set Global.callbackName,
 * shareReward and shareApp before starting the activity.
 */
package com.obtalor.wxsdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obtalor.wxsdk.Global;

import java.io.InputStream;
import java.util.Properties;

/**
 * 功能描述：微信分享接口
 */
public class WXApi {
	/**
	 * Message codes for mHandler. Within this class only CONFIG_ERROR is ever sent.
	 */
	private static final int NO_INSTALL_WEIXIN = 1;
	private static final int NO_NET = 2;
	private static final int CONFIG_ERROR = 3;

	/**
	 * Set by initWeiXin, then read by the toasts and by getProperties, so both depend on
	 * initWeiXin having run.
	 */
	private static Context mContext = null;
	/**
	 * Bound to the main looper so toasts can be requested from any thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		// 在主线程弹出提示信息

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_INSTALL_WEIXIN:
				Toast.makeText(mContext, "没有安装微信", Toast.LENGTH_SHORT).show();
				break;
			case NO_NET:
				Toast.makeText(mContext, "获取分享数据失败", Toast.LENGTH_SHORT).show();
				break;
			case CONFIG_ERROR:
				Toast.makeText(mContext, "微信分享配置文件错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @功能 检测配置文件中是否包含微信分享所需要的参数
	 * @param context
	 *            上下文
	 */
	public static boolean checkWXShare(Context context) {
		boolean wxFlag = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// If the manifest has no meta-data, bundle is null and the exception is caught, so the
			// method returns false.
			Global.appId = bundle.getString("LT_WX_APPKEY");
			if (Global.appId == null || "".equals(Global.appId)) {
				wxFlag = false;
			} else {
				wxFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wxFlag;
	}

	/**
	 * @功能 获取CHA文件中的游戏ID
	 * @return
	 */
	private static String getGameId() {
		// An unreadable asset yields "", which makes initWeiXin report CONFIG_ERROR.
		Properties proper = getProperties();
		if (proper == null) {
			return "";
		}
		return proper.getProperty("gameId", "");
	}

	/**
	 * @功能 获取CHA文件中的渠道ID
	 * @return
	 */
	private static String getcid() {
		Properties proper = getProperties();
		if (proper == null) {
			return "";
		}
		return proper.getProperty("channelId", "");
	}

	/**
	 * @功能 获取Properties对象
	 * @return 读取失败时返回null
	 */
	private static Properties getProperties() {
		Properties proper = null;
		// Each getGameId or getcid call opens the file again; the stream is closed after each read.
		try (InputStream is = mContext.getAssets().open("cha.chg")) {
			proper = new Properties();
			proper.load(is);
		} catch (Exception e) {
			e.printStackTrace();
			proper = null;
		}
		return proper;
	}

	/**
	 * @功能 微信分享初始化
	 * @param context
	 *            上下文
	 * @param isShareFriend
	 *            是否分享到朋友圈
	 */
	private static boolean initWeiXin(final Context context,
			boolean isShareFriend) {
		WXApi.mContext = context;
		// Cleared and set again on every share before any check runs.
		Global.isShare = false;
		Global.isShareFriend = isShareFriend;
		boolean wxFlag = false;
		// A value is loaded only while its field is empty, so the first successful load is reused
		// for all later shares.
		if ("".equals(Global.appId)) {
			try {
				ApplicationInfo info = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				Global.appId = bundle.getString("LT_WX_APPKEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ("".equals(Global.gameId)) {
			Global.gameId = getGameId();
		}
		if ("".equals(Global.channelId)) {
			Global.channelId = getcid();
		}

		// If any of the three values is empty, the toast is posted and false is returned, so no
		// activity is started.
		if ("".equals(Global.gameId) || "".equals(Global.appId)
				|| "".equals(Global.channelId)) {
			mHandler.sendEmptyMessage(CONFIG_ERROR);
		} else {
			wxFlag = true;
		}
		return wxFlag;
	}

	/**
	 * @功能 分享到微信(不做回调操作)
	 * @param context
	 * @param isShareFriend
	 */
	public static void sdkShareToWx(Context context, boolean isShareFriend,
			int type, final String message, final String url) {
		// Delegates with an empty title and an empty share reward.
		sdkShareToWx(context, isShareFriend, type, "", message, url, "");
	}

	/**
	 * @功能 分享到微信(不做回调操作)
	 * @param context
	 * @param isShareFriend
	 */
	public static void sdkShareToWx(Context context, boolean isShareFriend,
			int shareType, final String title, final String message,
			String url, String shareReward) {
		if (initWeiXin(context, isShareFriend)) {
			try {
				Intent mIntent = null;
				// Resolves the activity class by name inside the host package. If it is absent,
				// the exception is logged and nothing launches.
				mIntent = new Intent(context, Class.forName(context
						.getPackageName() + ".wxapi.WXEntryActivity"));
				// 分享类型
				mIntent.putExtra("share_type", shareType);
				// 分享标题
				mIntent.putExtra("share_title", title);
				// 分享的内容
				mIntent.putExtra("share_content", message);
				// 分享的连接地址
				mIntent.putExtra("share_url", url);
				// Global fields are assigned before startActivity, so they already hold this
				// share's values when the activity is launched.
				Global.callbackName = "";
				Global.shareReward = shareReward;
				// shareWeiXin leaves any earlier value in place; its entry 0 replaces it.
				Global.shareApp = null;
				context.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @功能 分享到微信
	 * @param shareType
	 *            分享类型
	 * @param message
	 *            分享的内容
	 */
	public static void shareToWx(final Context context,
			boolean isShareFriend, final int shareType, final String message) {
		if (initWeiXin(context, isShareFriend)) {
			try {
				Intent mIntent = null;
				mIntent = new Intent(context, Class.forName(context
						.getPackageName() + ".wxapi.WXEntryActivity"));
				// 分享类型
				mIntent.putExtra("share_type", shareType);
				// 分享的内容
				mIntent.putExtra("share_content", message);
				Global.callbackName = "";
				Global.shareReward = "";
				// Unlike sdkShareToWx, the reward is cleared rather than taken from the caller.
				Global.shareApp = null;
				context.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @功能 分享(做回调操作)
	 * @param score
	 *            分享的分数
	 * @param callbackName
	 *            回调名称
	 */
	public static void shareWeiXin(Context context, int score,
			String callbackName) {

		// Always passes false for isShareFriend.
		if (initWeiXin(context, false)) {
			try {
				Intent mIntent = new Intent(context, Class.forName(context
						.getPackageName() + ".wxapi.WXEntryActivity"));
				// 分享类型
				mIntent.putExtra("share_type", 0);
				// 分享的分数
				mIntent.putExtra("share_score", score);
				// The caller's callback name is stored, while shareApp keeps whatever value it
				// held before.
				Global.callbackName = callbackName;
				Global.shareReward = "";
				context.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
