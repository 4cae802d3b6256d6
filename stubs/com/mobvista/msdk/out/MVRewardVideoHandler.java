/* Stand-in for Mobvista's MVRewardVideoHandler: every load fills; a show is seen to the end, then closed with its reward. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
	private final String unitId;
	private RewardVideoListener listener;
	private boolean ready;

	public MVRewardVideoHandler(Context context, String unitId) {
		this.unitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				listener.onVideoLoadSuccess(unitId);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** rewardId names the reward the closed video gives (one of it); userId is who gets it. */
	public void show(final String rewardId, String userId) {
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdShow();
				// Amount always 1 here, not Mobvista's configured reward amount.
				listener.onAdClose(true, rewardId, 1f);
			}
		});
	}
}
