/* Stand-in for AppLovin's AppLovinInterstitialAd (makes interstitial dialogs). */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog(sdk);
	}
}
