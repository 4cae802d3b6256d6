package com.games.gp.sdks;

import android.content.Intent;

/**
 * The arguments of one onActivityResult call, handed to the registered listeners.
 */
public class ActivityResultData {
	/**
	 * These mirror onActivityResult(requestCode, resultCode, data). intent may be null when the
	 * result carries no data.
	 */
	public int requestCode;
	public int resultCode;
	public Intent intent;
}
