package com.games.gp.sdks.account;

/**
 * The login token sent as "token", with its "expired_time".
 */
public class Token {
	/**
	 * Sent as "token".
	 */
	public String value;
	public long expiredTime;
}
