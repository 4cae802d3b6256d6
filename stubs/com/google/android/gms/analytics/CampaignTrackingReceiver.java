/* Stand-in for Google Analytics' install-referrer receiver; it keeps the last referrer it was given. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	/** The "referrer" extra of the last install-referrer broadcast, or null. */
	public static volatile String lastReferrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			lastReferrer = referrer;
	}
}
