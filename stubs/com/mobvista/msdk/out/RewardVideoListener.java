/* Stand-in for Mobvista's RewardVideoListener. */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
	void onVideoLoadSuccess(String unitId);

	/**
	 * The stub handler never calls this.
	 */
	void onVideoLoadFail(String errorMsg);

	void onShowFail(String errorMsg);

	void onVideoAdClicked(String unitId);

	void onAdShow();

	void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
