/* Stand-in for AppLovin's AppLovinAd, for running this SDK without AppLovin. */
package com.applovin.sdk;

public interface AppLovinAd {
	/** The zone the ad was loaded for; null for the default zone. */
	String getZoneId();
}
