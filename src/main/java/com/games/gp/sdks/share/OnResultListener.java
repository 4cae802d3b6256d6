package com.games.gp.sdks.share;

/**
 * Generic result callback: success flag plus an optional value.
 */
public interface OnResultListener {
	void OnResult(boolean isSuccess, Object value);
}
