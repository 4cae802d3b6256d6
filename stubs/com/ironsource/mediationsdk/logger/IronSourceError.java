/* Stand-in for ironSource's IronSourceError. */
package com.ironsource.mediationsdk.logger;

/**
 * Carries only a code, while ironSource's error also carries a message.
 */
public class IronSourceError {
	private final int errorCode;

	public IronSourceError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
