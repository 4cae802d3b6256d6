package com.games.gp.sdks;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.games.gp.sdks.ad.channel.BaseChannel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import example.StartGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {

	private static boolean launched;

	@Before
	public void launch() throws Exception {
		if (!launched) {
			launched = true;
			StartGame.launch();
		}
	}

	@Test
	public void aCrashWithNoMessageIsReportedThenTheAppExits() throws Exception {
		final List<Integer> exits = new ArrayList<Integer>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			Thread crashing = new Thread() {
				public void run() {
					throw new NullPointerException();
				}
			};
			crashing.start();
			crashing.join();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList(0), exits);
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				for (Map<String, String> hit : new ArrayList<Map<String, String>>(GoogleAnalytics.hits)) {
					if ("Exception".equals(hit.get("category")) && "NoMessage".equals(hit.get("action"))
							&& hit.get("label").contains("NullPointerException")) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void theManifestsPermissionsAreAskedForAndTheAnswerReachesTheSdk() {
		SDKMainActivity game = SDKMainActivity.mainAct;
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, asked.requestCode);
		List<String> names = Arrays.asList(asked.requestedPermissions);
		assertTrue(names.contains(Manifest.permission.CAMERA));
		assertTrue(names.contains(Manifest.permission.READ_PHONE_STATE));
		assertFalse(names.contains("com.android.vending.BILLING"));

		int[] results = new int[names.size()];
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		results[0] = PackageManager.PERMISSION_DENIED;
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("onPermissionGranted")) {
				logged.add(item.msg);
			}
		}
		assertEquals(Arrays.asList("onPermissionGranted 100", "onPermissionGranted -1"), logged);
	}

	@Test
	public void backFromHomeShowsAnInterstitialUnlessAVideoIsShowing() throws Exception {
		// the game's activity as this test's Android made it, so its Home watcher hears this test's broadcasts
		ActivityController<SDKMainActivity> game = Robolectric.buildActivity(SDKMainActivity.class, new Intent("com.games.gp.gameAct")).setup();
		int before = interstitialRequests();

		BaseChannel.hasVideoOrAdViewShowing = true;
		pressHomeAndComeBack(game);
		assertEquals(before, interstitialRequests());

		BaseChannel.hasVideoOrAdViewShowing = false;
		pressHomeAndComeBack(game);
		assertEquals(before + 1, interstitialRequests());

		// a plain pause and resume, with no Home, shows nothing
		game.pause().resume();
		StartGame.settle(500, null);
		assertEquals(before + 1, interstitialRequests());
	}

	private static void pressHomeAndComeBack(ActivityController<SDKMainActivity> game) throws Exception {
		game.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		StartGame.settle(200, null);
		game.pause().stop().restart().start().resume();
		StartGame.settle(500, null);
	}

	/** The interstitial slot requests AdSDKApi.Show reported to Firebase. */
	private static int interstitialRequests() {
		int n = 0;
		for (FirebaseAnalytics.Event event : new ArrayList<FirebaseAnalytics.Event>(FirebaseAnalytics.events)) {
			if ("ScreenAdRequest".equals(event.name)) {
				n++;
			}
		}
		return n;
	}
}
