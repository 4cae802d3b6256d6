/* Stand-in for AppLovin's AppLovinAdSize. */
package com.applovin.sdk;

public class AppLovinAdSize {
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

	private AppLovinAdSize() {
	}
}
