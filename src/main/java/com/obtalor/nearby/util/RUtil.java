package com.obtalor.nearby.util;

import android.content.Context;

/**                  
 * @Description: 获取R文件内容
 */
public class RUtil {
	private static RUtil instance = null;
	// 上下文
	private Context mContext = null;

	/**
	 * The first context is retained for the process lifetime, so passing an activity keeps it
	 * alive.
	 */
	public static RUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RUtil(context);
		}
		return instance;
	}

	private RUtil(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * @功能 获取资源ID。
	 * @param idName
	 *            资源ID名称
	 * @param resourceName
	 *            资源名称
	 * @return 资源ID
	 */
	public int getId(String idName, String resourceName) {
		// Returns 0 when no resource of that name and type exists in this package.
		return mContext.getResources().getIdentifier(idName, resourceName,
				mContext.getPackageName());
	}
}
