/* Stand-in for Vungle's PlayAdCallback. */
package com.vungle.warren;

public interface PlayAdCallback {
	void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

	void onAdStart(String placementId);

	void onError(String placementId, Throwable throwable);
}
