/* Stand-in for Xiaomi's game-center SDK login listener, for running this SDK without it. */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
	/** code 0 = signed in; account is null otherwise. */
	void finishLoginProcess(int code, MiAccountInfo account, int accountType);
}
