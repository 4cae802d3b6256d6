/* Stand-in for AppLovin's ad service: every request fills with a plain ad of the asked zone. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
	AppLovinAdService() {
	}

	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
		loadNextAdForZoneId(null, listener);
	}

	public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
		final AppLovinAd ad = new AppLovinAd() {
			@Override
			public String getZoneId() {
				return zoneId;
			}
		};
		// Always fills, unlike AppLovin, which can report no fill.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.adReceived(ad);
			}
		});
	}
}
