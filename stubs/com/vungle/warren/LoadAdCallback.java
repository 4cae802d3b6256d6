/* Stand-in for Vungle's LoadAdCallback. */
package com.vungle.warren;

public interface LoadAdCallback {
	void onAdLoad(String placementId);

	void onError(String placementId, Throwable throwable);
}
