/*
 * Launches once with every startup config section filled (a release, an ad list, recharge, mails,
 * log switches and otherParam), then checks that each reached its place. Checked in turn: the
 * cached ad list, the stored recharge, the unread mail count, the log switch array and the
 * full-page flag. It then walks the version check from the update dialog through the Wi-Fi
 * question to an install intent carrying the released bytes. Finally it builds the game's activity
 * anew and checks that the update dialog is shown on the new activity.
 */
package com.games.gp.sdks.account;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;

import example.StartGame;

import gameserver.AccountEndpoints;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

	@Test
	public void eachSectionOfTheStartupConfigReachesItsHandler() throws Exception {
		// Arbitrary bytes; the file named by the install intent must hold exactly these.
		byte[] apk = "PK bear run 2.0".getBytes("UTF-8");
		AccountEndpoints.release("bear-run-2.0.apk", apk, 2, 0);
		// shown to players registered 30 days ago, so not at this first start
		AccountEndpoints.adList = new JSONArray("[{\"id\":7,\"type\":1,\"payTime\":30,\"image\":\"http://assets.example/ad/7.png\"}]");
		AccountEndpoints.recharge = new JSONArray("[{\"id\":1,\"money\":6}]");
		AccountEndpoints.mails = new JSONArray("[{\"id\":1,\"type\":1,\"title\":\"Hello\"},{\"id\":2,\"type\":2,\"title\":\"Gift\"}]");
		AccountEndpoints.logSwitches = new JSONArray("[1,1,0]");
		AccountEndpoints.otherParam = 1;
		final SDKMainActivity act = StartGame.launch();
		// arrLogInit is among the sections filled by the config, so the wait ends once it is set;
		// the looper is then run so that posted UI work completes.
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return Constants.arrLogInit != null;
			}
		}));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(7, GameAdBiz.getInstance(act).getDataList().get(0).getId());
		// an ad shown once the check has ended leaves the list and its cache
		GameAdBiz.getInstance(act).checkData();
		// After checkData, marking ad 7 as shown takes it out of both the list and its cache.
		GameAdBiz.getInstance(act).isShowAd(7, false);
		assertEquals(0, GameAdBiz.getInstance(act).getDataList().size());
		// The cache keeps an empty JSON array rather than losing the key.
		assertEquals("[]", act.getSharedPreferences("init_ad_file", 0).getString("init_ad", ""));
		// The recharge section is stored verbatim.
		assertEquals("[{\"id\":1,\"money\":6}]", act.getSharedPreferences("activity_ad_file", 0).getString("activity_ad", ""));
		// Both configured mails count as unread.
		assertEquals(2, RALVATIX.getNeverReadMailNum());
		assertArrayEquals(new int[] {1, 1, 0}, Constants.arrLogInit);
		assertTrue(Global.isShowFullPage);

		// the version check: the update dialog, the not-on-Wi-Fi question, then the download and install
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is available.", shadowOf(update).getMessage().toString());
		assertEquals("Get it free", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Accepting the update leads to the Wi-Fi question once the looper has run.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not on Wi-Fi. Download anyway?", shadowOf(wifi).getMessage().toString());
		wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// The download runs in the background, so the test waits up to 10000 for the install
		// activity to start.
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(act).getNextStartedActivity();
				return install[0] != null;
			}
		}));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path points at the downloaded file, read back here in full.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

		// the game's activity made anew: the update is asked on the new one
		act.finish();
		// Built from the old activity's intent, and initAPI is called again with the new activity.
		SDKMainActivity again = Robolectric.buildActivity(SDKMainActivity.class, act.getIntent()).setup().get();
		RALVATIX.initAPI(again, false, null, "SDKLinkUI");
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a new dialog, since the latest one would otherwise still be the Wi-Fi
				// question.
				return ShadowAlertDialog.getLatestAlertDialog() != wifi;
			}
		}));
		// The dialog's context wraps the new activity, so the update is asked on it and not on the
		// finished one.
		assertSame(again, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}
}
