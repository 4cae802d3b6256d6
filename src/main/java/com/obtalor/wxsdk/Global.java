package com.obtalor.wxsdk;

import com.obtalor.wxsdk.model.ShareApp;

/**
 * Process-wide state of the WeChat share module. The strings start as "" because the callers test
 * them with "".equals(...).
 */
public class Global {
	// 微信AppID(meta-data LT_WX_APPKEY)
	public static String appId = "";
	// 游戏ID和渠道ID(cha.chg)
	public static String gameId = "";
	public static String channelId = "";
	// 本次分享是否已经发出
	public static boolean isShare = false;
	public static boolean isShareFriend = false;
	// 分享结果的回调函数名
	public static String callbackName = "";
	// 分享成功后发给游戏的奖励
	public static String shareReward = "";
	// 当前使用的服务器分享内容
	public static ShareApp shareApp = null;
}
