/* Stand-in for AdMob's AdListener (Play services ads), for running this SDK without AdMob. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
