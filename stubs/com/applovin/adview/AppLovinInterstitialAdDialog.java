/* Stand-in for AppLovin's interstitial dialog: an ad shown is displayed, then hidden. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
	private final AppLovinSdk sdk;
	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	/** Loads the next interstitial and shows it. */
	public void show() {
		sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				showAndRender(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
			}
		});
	}

	public void showAndRender(final AppLovinAd ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// No screen opens: hidden follows displayed in the same posted run, whereas
				// AppLovin hides the ad when closed.
				displayListener.adDisplayed(ad);
				displayListener.adHidden(ad);
			}
		});
	}
}
