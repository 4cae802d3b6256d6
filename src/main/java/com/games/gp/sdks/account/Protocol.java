package com.games.gp.sdks.account;

/**
 * A server reply: the status head and, when the status is positive, the parsed body.
 */
public class Protocol<T> {
	public ProtocolHead head;
	/**
	 * null when the status is not positive.
	 */
	public T body;
}
