package com.games.gp.sdks.account;

/**
 * Listener kept by RALVATIX for the exit flow.
 */
public interface OnExitGameListener {
}
