/* Stand-in for Unity's UnityPlayerActivity (the host engine's activity), for running this SDK without Unity. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets currentActivity; Unity's activity also creates and shows the engine's player
		// view.
		UnityPlayer.currentActivity = this;
	}
}
