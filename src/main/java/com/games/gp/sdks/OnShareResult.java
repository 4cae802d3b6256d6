package com.games.gp.sdks;

/**
 * Outcome of a share, game request or consent dialog.
 */
public interface OnShareResult {
	/**
	 * o carries the dialog's result or error. Its type depends on which dialog reports.
	 */
	void OnSuccess(Object o);

	void OnFailed(Object o);
}
