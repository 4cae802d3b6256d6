/* Stand-in for Mobvista's MVInterstitialHandler: every preload fills; a show is shown, then closed. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {
	private InterstitialListener listener;

	public MVInterstitialHandler(Context context, Map<String, Object> properties) {
	}

	public void setInterstitialListener(InterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * Always fills, whatever the constructor's properties named, while Mobvista can call
	 * onInterstitialLoadFail.
	 */
	public void preload() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInterstitialLoadSuccess();
			}
		});
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInterstitialShowSuccess();
				listener.onInterstitialClosed();
			}
		});
	}
}
