/* Stand-in for Facebook Audience Network's Ad (what every FAN ad object is), for running this SDK without FAN. */
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
