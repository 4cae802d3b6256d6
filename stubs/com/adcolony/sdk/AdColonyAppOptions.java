/* Stand-in for AdColony's AdColonyAppOptions: keeps the GDPR settings. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
	private String gdprConsentString;
	private boolean gdprRequired;

	public AdColonyAppOptions setGDPRConsentString(String consent) {
		gdprConsentString = consent;
		return this;
	}

	public AdColonyAppOptions setGDPRRequired(boolean required) {
		gdprRequired = required;
		return this;
	}
}
