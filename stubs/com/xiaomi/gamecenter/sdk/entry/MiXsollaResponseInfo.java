/* Stand-in for Xiaomi's game-center SDK Xsolla payment answer (MiXsollaResponseInfo), for running this SDK without it. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiXsollaResponseInfo {
	private final int mCode;
	private final String mMsg;

	public MiXsollaResponseInfo(int code, String msg) {
		mCode = code;
		mMsg = msg;
	}

	/** 200 = paid. */
	public int getCode() {
		return mCode;
	}

	public String getMsg() {
		return mMsg;
	}
}
