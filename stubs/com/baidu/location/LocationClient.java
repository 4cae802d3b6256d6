/* Stand-in for the Baidu Location SDK (com.baidu.location), for running this SDK without Baidu. It gives no reading unless a test sets one. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Once started, reports the current reading to its listeners on the main thread, again every scan
 * span, until stopped. With no reading set, it reports nothing.
 */
public class LocationClient {
	private static BDLocation reading = null;

	/** For tests: the reading every started client reports (null: none). */
	public static void setReading(BDLocation location) {
		reading = location;
	}

	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			if (reading != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(reading);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
