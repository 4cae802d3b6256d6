/* Stand-in for Xiaomi's game-center SDK Xsolla payment listener, for running this SDK without it. */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

public interface OnXsollaPayProcessListener {
	void finishXsollaPayProcess(MiXsollaResponseInfo response);
}
