package com.games.gp.sdks.account;

/**
 * Told by the game when the mail UI is closed.
 */
public interface MailCloseListener {
	/**
	 * Called after the list dialog is dismissed with its close icon. Opening a mail does not call
	 * it.
	 */
	void onClose();
}
