/*
 * Reads device state through the Activity returned by AdSDKApi.GetContext(): network availability
 * and type, display metrics and a storage path. Every network and display lookup catches
 * exceptions and falls back to a default (false, -1 or an empty DisplayMetrics), so callers get a
 * value instead of an exception.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.games.gp.sdks.ad.AdSDKApi;

public class Sysgetter {

	private static Activity getAct()
	{
		return AdSDKApi.GetContext();
	}

	private static WindowManager getWindowMgr() {
		WindowManager wm = null;
		try {
			wm = (WindowManager)getAct().getSystemService(Context.WINDOW_SERVICE);
		}catch (Exception e)
		{e.printStackTrace();}
		return wm;
	}

	private static ConnectivityManager getConnectivityMgr() {
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager)getAct().getSystemService(Context.CONNECTIVITY_SERVICE);
		}catch (Exception e)
		{e.printStackTrace();}
		return cm;
	}

	public static boolean isNetWorking() {
		boolean ret = false;
		try{
			ConnectivityManager cm = getConnectivityMgr();
			if(cm == null) return false;
			NetworkInfo ni =  cm.getActiveNetworkInfo();
			if(ni != null) {
				ret = ni.isAvailable();
			}
		}catch (Exception e)
		{e.printStackTrace();}
		return ret;
	}

	/**
	 * Returns -1 when there is no manager, no active network or an unavailable one. It returns 1
	 * for Wi-Fi and 2 for any other type, such as mobile data.
	 */
	public static int getNetType() {
		int ret = -1;
		try{
			ConnectivityManager cm = getConnectivityMgr();
			if(cm == null) return -1;
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni == null || !ni.isAvailable()) ret = -1;
			else {
				if (ni.getType() == ConnectivityManager.TYPE_WIFI) ret = 1;
				else ret = 2;
			}
		}catch (Exception e)
		{e.printStackTrace();}
		return ret;
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		// Keeps its default fields when no window manager can be obtained.
		DisplayMetrics dm = new DisplayMetrics();
		try {
			WindowManager wm = getWindowMgr();
			if (wm != null) wm.getDefaultDisplay().getMetrics(dm);
		}catch (Exception e)
		{e.printStackTrace();}
		return dm;
	}

	public static final boolean hasSdCard(Activity act) {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Falls back to internal storage when external storage is not mounted; for example, subDir
	 * "logs" gives /data/data/<package>/logs.
	 */
	public static String getPath(String subDir)
	{
		String path = getSDCardPathOnly(subDir);
		if(!"".equals(path)) return path;
		return "/data/data/" + getAct().getPackageName() + "/" + subDir;
	}

	/**
	 * Returns "" when external storage is not mounted, which is the signal getPath checks for.
	 */
	public static String getSDCardPathOnly(String subDir)
	{
		String path = "";
		if (hasSdCard(getAct()))
		{
   			// With storage permission the shared external root is used; without it, the app's own
   			// external files directory is used. Either way subDir is appended after a slash.
   			if(PermissionUtils.hasStoragePermission(getAct()))
			{
				path = Environment.getExternalStorageDirectory().getPath();
			}
			else
			{
				path = getAct().getExternalFilesDir("").getPath();
			}
			path = path + "/" + subDir;
		}
		return path;
	}
}
