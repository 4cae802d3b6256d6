/* Stand-in for ironSource's IntegrationHelper: the stand-in has no network adapters to check, and says so in the log. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		Log.i("IntegrationHelper", "ironSource stand-in: no mediation adapters to validate");
	}
}
