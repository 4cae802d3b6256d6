package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of a notification tap: opens the game through its launcher activity, handing on the
 * notification's extras, and closes itself.
 */
public class NotifactionReceiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the package has no launcher activity. In that case nothing opens and
		// the activity only closes.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			// Starts the game's task or brings it forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Reached in every case, so this activity never stays open.
		finish();
	}
}
