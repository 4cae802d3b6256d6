/* Stand-in for the camera QR scanner com.zxing.activity.CaptureActivity, for running this SDK without a camera. It scans nothing unless a test sets a result. */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obtalor.nearby.Global;
import com.obtalor.nearby.api.NearByAPI;

/**
 * Sends the scanned text to the Unity callback that NearByAPI.openQrCodePage stored, then closes.
 * With nothing scanned it stays open until the user leaves it.
 */
public class CaptureActivity extends Activity {
	private static String nextResult = null;

	/** For tests: the text the next opened scanner reads; one use. */
	public static void setNextResult(String text) {
		nextResult = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = nextResult;
		nextResult = null;
		if (text != null) {
			NearByAPI.sendMessageToUnity(Global.cameraCallbackName, text);
			finish();
		}
	}
}
