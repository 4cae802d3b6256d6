/* Stand-in for the Facebook Android SDK's LoginBehavior (which login screen is used). */
package com.facebook.login;

public enum LoginBehavior {
	NATIVE_WITH_FALLBACK, WEB_VIEW_ONLY
}
