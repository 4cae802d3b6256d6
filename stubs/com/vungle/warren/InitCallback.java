/* Stand-in for Vungle's InitCallback, for running this SDK without Vungle. */
package com.vungle.warren;

public interface InitCallback {
	void onSuccess();

	void onError(Throwable throwable);

	void onAutoCacheAdAvailable(String placementId);
}
