/* Stand-in for Mobvista's InterstitialListener. */
package com.mobvista.msdk.out;

public interface InterstitialListener {
	void onInterstitialLoadSuccess();

	/**
	 * The stub handler never calls this.
	 */
	void onInterstitialLoadFail(String errorMsg);

	void onInterstitialShowSuccess();

	void onInterstitialShowFail(String errorMsg);

	void onInterstitialClosed();

	void onInterstitialAdClick();
}
