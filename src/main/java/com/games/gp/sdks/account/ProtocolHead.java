package com.games.gp.sdks.account;

/**
 * "status" and "msg" of a server reply; status > 0 is success, -1 means the account does not exist.
 */
public class ProtocolHead {
	/**
	 * 0 is neither success nor the missing-account code.
	 */
	public int status;
	public String msg;
}
