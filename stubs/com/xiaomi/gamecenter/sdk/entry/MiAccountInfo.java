/* Stand-in for Xiaomi's game-center SDK account entry (MiAccountInfo), for running this SDK without it. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private final String mUid;
	private final String mSessionId;

	public MiAccountInfo(String uid, String sessionId) {
		mUid = uid;
		mSessionId = sessionId;
	}

	public String getUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSessionId;
	}
}
