/* Stand-in for the Facebook Android SDK's Sharer: holds the result of a share. */
package com.facebook.share;

public interface Sharer {
	/**
	 * Empty, unlike the real result, which carries the post id.
	 */
	final class Result {
	}
}
