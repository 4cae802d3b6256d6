/* Stand-in for Google's consent SDK ConsentInformation: keeps the consent status in memory. */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
	private static final ConsentInformation instance = new ConsentInformation();

	private ConsentStatus status;

	public static ConsentInformation getInstance(Context context) {
		return instance;
	}

	public void setConsentStatus(ConsentStatus status) {
		this.status = status;
	}
}
