/*
 * Holds one receiver for the close-system-dialogs action: startWatch registers it on the stored
 * context and stopWatch unregisters it. The receiver forwards each broadcast's "reason" extra to
 * whatever listener setOnHomePressedListener last stored. The listener may be set before or after
 * startWatch, because onReceive reads mListener at each broadcast.
 */
package com.games.gp.sdks.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.games.gp.sdks.Logger;

/**
 * Reports presses of the Home key (reason "homekey") and the recent-apps key (reason
 * "recentapps") from the system's close-system-dialogs broadcast while watching.
 */
public class HomeWatcher {
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra("reason");
				// A broadcast is dropped when no listener is set or it carries no reason extra,
				// and reasons other than the two below are ignored.
				if (mListener == null || reason == null) {
					return;
				}
				if (reason.equals("homekey")) {
					mListener.onHomePressed();
				} else if (reason.equals("recentapps")) {
					mListener.onHomeLongPressed();
				}
			}
		};
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// On API 33 and up the four-argument overload with RECEIVER_EXPORTED is used; earlier
		// versions use the plain two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	public void stopWatch() {
		// Android throws IllegalArgumentException when the receiver is not registered, such as
		// stopWatch without startWatch or called twice; it is caught and logged.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
