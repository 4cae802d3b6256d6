/*
 * Stand-in for the outside banner class unnamed.banner_2, which the launch activity calls before its
 * own onCreate. There is no banner here, so showing it does nothing.
 */
package unnamed;

import android.app.Activity;

public class banner_2 {

	public static void showBanner(Activity activity) {
	}
}
