package example;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.RALVATIX;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start. Unity is not served anywhere, so this does the engine's and the game script's part and no
 * more, under Robolectric (the Android host here): it starts the game-server stand-in, launches
 * SDKMainActivity as the engine would, calls RALVATIX.initAPI as the game's script does and lets the
 * main looper run. The run prints the UnitySendMessage lines (the game's side of every answer) and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		launch();
		settle(8000, null);
	}

	/** Starts the server and the game; returns the game's activity once initAPI has run. */
	public static SDKMainActivity launch() throws Exception {
		GameServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent game = new Intent("com.games.gp.gameAct");
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class, game).setup().get();
		RALVATIX.initAPI(activity, false, null, "SDKLinkUI");
		return activity;
	}

	/**
	 * Runs the main looper, its clock keeping step with real time, while the SDK's threads work, until
	 * done answers true or the time is up.
	 */
	public static boolean settle(long millis, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (done != null && done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
