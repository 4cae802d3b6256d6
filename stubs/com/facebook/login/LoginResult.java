/* Stand-in for the Facebook Android SDK's LoginResult: the permissions a login granted. */
package com.facebook.login;

import java.util.Set;

public class LoginResult {
	private final Set<String> recentlyGrantedPermissions;

	public LoginResult(Set<String> recentlyGrantedPermissions) {
		this.recentlyGrantedPermissions = recentlyGrantedPermissions;
	}

	public Set<String> getRecentlyGrantedPermissions() {
		return recentlyGrantedPermissions;
	}
}
