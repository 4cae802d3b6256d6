package com.games.gp.sdks;

/**
 * One-shot result callback; the value is whatever the call produced, or "" / null on failure.
 */
public interface _Callback {
	/**
	 * A failure may come as "" or as null, so a caller must check for both.
	 */
	void OnResult(Object o);
}
