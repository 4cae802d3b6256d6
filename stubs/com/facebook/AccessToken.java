/* Stand-in for the Facebook Android SDK's AccessToken: the signed-in user's token. */
package com.facebook;

import java.util.Date;
import java.util.Set;

public final class AccessToken {
	private static AccessToken current;

	private final String userId;
	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(String userId, Set<String> permissions, Date expires) {
		this.userId = userId;
		this.permissions = permissions;
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Also the way for tests to sign out (null). */
	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
