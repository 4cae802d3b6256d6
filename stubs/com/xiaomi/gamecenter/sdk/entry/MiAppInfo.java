/* Stand-in for Xiaomi's game-center SDK app entry (MiAppInfo: app id and key), for running this SDK without it. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String mAppId;
	private String mAppKey;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}
}
