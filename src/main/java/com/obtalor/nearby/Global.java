package com.obtalor.nearby;

import android.content.Context;

/**
 * Process-wide state of the nearby module.
 */
public class Global {
	// 游戏的Activity,由NearByAPI.initAPI设置
	public static Context gameContext = null;
	// 扫描二维码结果的回调函数名
	public static String cameraCallbackName = "";
	// 日志开关,由LogUtil根据标记文件打开
	public static boolean isShowLog = false;
}
