package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.shell.ShellMainActivity;

import gameserver.GameServer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start. Unity is not served anywhere, so this does the engine's and the game script's part and no
 * more, under Robolectric (the Android host here): it starts the game-server stand-in, starts the app
 * from its launcher (ShellMainActivity) and follows it into SDKMainActivity as Android would, calls
 * RALVATIX.initAPI as the game's script does and lets the main looper run. The run prints the UnitySendMessage lines (the game's side of every answer) and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		// Sends the Log output to stdout, so it appears next to the UnitySendMessage lines.
		ShadowLog.stream = System.out;
		launch();
		// No stop condition: the looper runs the full 8 seconds so that answers from the start's
		// background work are delivered.
		settle(8000, null);
	}

	/** Starts the server and the app from its launcher; returns the game's activity once initAPI has run. */
	public static SDKMainActivity launch() throws Exception {
		return enterGame(startShell());
	}

	/** launch(), then waits until the start's own login has given the game its token. */
	public static SDKMainActivity launchLoggedIn() throws Exception {
		SDKMainActivity game = launch();
		Assert.assertTrue("no login", settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				// An empty token means no login yet. The wait ends once the token is anything
				// else.
				return !"".equals(RALVATIX.getToken());
			}
		}));
		return game;
	}

	/** Starts the server and the app's launcher activity, as Android does on a tap on the app's icon. */
	public static ShellMainActivity startShell() throws Exception {
		// Started before the activity, so requests made during the launcher's setup find it
		// already listening.
		GameServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start, postCreate, resume and visible, as a real launch does.
		return Robolectric.buildActivity(ShellMainActivity.class, main).setup().get();
	}

	/** Follows the next activity the launcher starts, resolved as Android does, then does Unity's part. */
	public static SDKMainActivity enterGame(final Activity shell) throws Exception {
		// A one-element array, because the anonymous Callable cannot assign a captured local.
		final Intent[] game = new Intent[1];
		settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				// Each getNextStartedActivity call removes the intent it returns, so the first one
				// found is kept here.
				game[0] = Shadows.shadowOf(shell).getNextStartedActivity();
				return game[0] != null;
			}
		});
		// The class comes from the package manager's resolution, so an alias or an implicit intent
		// resolves as on a device. The cast needs it to be SDKMainActivity or a subclass.
		String name = shell.getPackageManager().resolveActivity(game[0], 0).activityInfo.name;
		SDKMainActivity activity = (SDKMainActivity) Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), game[0]).setup().get();
		// Runs after the activity is fully set up. SDKLinkUI is the receiver name that
		// UnitySendMessage answers are sent to.
		RALVATIX.initAPI(activity, false, null, "SDKLinkUI");
		return activity;
	}

	/**
	 * Runs the main looper, its clock keeping step with real time, while the SDK's threads work, until
	 * done answers true or the time is up.
	 */
	public static boolean settle(long millis, Callable<Boolean> done) throws Exception {
		// The deadline is in wall-clock time, not looper time.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Moves the looper clock 50 ms ahead and runs what falls due, then sleeps 50 real ms.
			// Posted delays and worker threads therefore advance at about the same pace.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			// done is checked after each step. With a null done, the wait always runs the full
			// time.
			if (done != null && done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		// false means the time ran out before done answered true.
		return false;
	}
}
