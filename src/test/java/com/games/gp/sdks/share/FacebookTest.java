/*
 * Drives the Facebook features the game exposes through RALVATIX: login, sharing, game requests,
 * Messenger images, friends, scores and page jumps. Each result is read from the OnResult message
 * sent to the callback object named in the call. Every test starts signed out with the Facebook
 * app removed. Each first makes a call without setup and expects the cancelled or empty answer,
 * then sets the outcome through a static hook such as LoginManager.setNextLogin and expects
 * success. Replies pile up in UnityPlayer.sent across tests and answer scans the whole list, so
 * every callback name is unique.
 */
package com.games.gp.sdks.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.messenger.MessengerUtils;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.RALVATIX;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Launched once and reused by every test; only its instrumentation field is swapped per test.
	 */
	private static SDKMainActivity game;

	@Before
	public void signedOutWithoutTheFacebookApp() throws Exception {
		if (game == null) {
			game = StartGame.launch();
		}
		// Robolectric makes a new Instrumentation for each test; the game, launched once, uses this one
		ReflectionHelpers.setField(game, "mInstrumentation", ShadowInstrumentation.getInstrumentation());
		// Clears any token a previous test left, so signed-out answers hold in every test.
		AccessToken.setCurrentAccessToken(null);
		// Without the package isInstallFB is false, and a share answers "0" until
		// installFacebookApp runs.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.facebook.katana");
	}

	@Test
	public void loginCancelledThenDone() throws Exception {
		RALVATIX.loginFBWithCallback("FbLoginA");
		// No next login is set, so the login answers an empty string.
		assertEquals("", answer("FbLoginA"));
		LoginManager.setNextLogin("1001", "Ann");
		RALVATIX.loginFBWithCallback("FbLoginB");
		// The answer is the queued user as JSON, with id and name fields.
		JSONObject user = new JSONObject(answer("FbLoginB"));
		assertEquals("1001", user.getString("id"));
		assertEquals("Ann", user.getString("name"));
	}

	@Test
	public void eachShareIsAnsweredToItsOwnCaller() throws Exception {
		// Without the app the share answers "0".
		RALVATIX.shareFBWithCallback("FbShareA", false, "");
		assertEquals("0", answer("FbShareA"));
		installFacebookApp();
		ShareDialog.setNextPosted();
		RALVATIX.shareFBWithCallback("FbShareB", true, "/sdcard/shot.png");
		assertEquals("1", answer("FbShareB"));
		SharePhotoContent shown = (SharePhotoContent) ShareDialog.getLastShown();
		assertEquals("file:///sdcard/shot.png", shown.getPhotos().get(0).getImageUrl().toString());
		// FbShareA still has exactly one answer, so the second share's result went only to
		// FbShareB.
		assertEquals(1, count("FbShareA"));
	}

	@Test
	public void gameRequestAnswersACancelledLoginThenSends() throws Exception {
		RALVATIX.sendGameRequest("FbReqA", "Race me");
		assertEquals("0", answer("FbReqA"));
		LoginManager.setNextLogin("1001", "Ann");
		// Sets the request id and two recipients for the next request; the answer "1" follows once
		// a login is also queued.
		GameRequestDialog.setNextRequest("r1", Arrays.asList("2002", "2003"));
		RALVATIX.sendGameRequest("FbReqB", "Race me");
		assertEquals("1", answer("FbReqB"));
		assertEquals("Race me", GameRequestDialog.getLastShown().getMessage());
	}

	@Test
	public void imageGoesToMessenger() {
		RALVATIX.sendImageMessageToFB("/sdcard/shot.png");
		assertEquals("file:///sdcard/shot.png", MessengerUtils.getLastShared().uri.toString());
	}

	@Test
	public void friendsEmptyWhenSignedOutThenListed() throws Exception {
		RALVATIX.getFBFriends("FbFriendsA");
		assertEquals("", answer("FbFriendsA"));
		GraphRequest.putUser(new JSONObject().put("id", "1001").put("name", "Ann"));
		GraphRequest.setFriends("1001", new JSONArray().put(new JSONObject().put("id", "2002").put("name", "Bob")));
		// The friends list needs a current token for user 1001, valid for one hour (3600000 ms).
		AccessToken.setCurrentAccessToken(new AccessToken("1001", new HashSet<String>(Collections.singleton("public_profile")),
				new Date(System.currentTimeMillis() + 3600000)));
		RALVATIX.getFBFriends("FbFriendsB");
		JSONArray friends = new JSONArray(answer("FbFriendsB"));
		assertEquals(1, friends.length());
		assertEquals("Bob", friends.getJSONObject(0).getString("name"));
	}

	@Test
	public void scoreUploadCancelledThenPosted() throws Exception {
		RALVATIX.uploadScoreToFBWithCallback("FbScoreA", 50);
		assertEquals("0", answer("FbScoreA"));
		LoginManager.setNextLogin("1001", "Ann");
		RALVATIX.uploadScoreToFBWithCallback("FbScoreB", 70);
		assertEquals("1", answer("FbScoreB"));
	}

	@Test
	public void friendsScoresEmptyWhenSignedOutThenRanked() throws Exception {
		RALVATIX.getFacebookFriendsScoreWithCallback("FbScoresA");
		assertEquals("", answer("FbScoresA"));
		// Friend 2002 is stored with score 90; the ranked answer then lists it ahead of the 70
		// uploaded below.
		GraphRequest.putUser(new JSONObject().put("id", "2002").put("name", "Bob").put("score", 90));
		GraphRequest.setFriends("1001", new JSONArray().put(new JSONObject().put("id", "2002").put("name", "Bob")));
		LoginManager.setNextLogin("1001", "Ann");
		// The upload also runs the queued login, making 1001 the current user whose friends are
		// ranked.
		RALVATIX.uploadScoreToFBWithCallback("FbScoresB", 70);
		assertEquals("1", answer("FbScoresB"));
		RALVATIX.getFacebookFriendsScoreWithCallback("FbScoresC");
		JSONArray scores = new JSONObject(answer("FbScoresC")).getJSONArray("data");
		assertEquals(2, scores.length());
		assertEquals("Bob", scores.getJSONObject(0).getJSONObject("user").getString("name"));
		assertEquals(70, scores.getJSONObject(1).getInt("score"));
	}

	@Test
	public void pageOpensOnlyInTheFacebookApp() throws Exception {
		String group = "https://www.facebook.com/groups/123";
		assertFalse(RALVATIX.isInstallFB());
		RALVATIX.jumpToFBPage(group);
		// Without the app, the jump starts no activity at all.
		assertNull(Shadows.shadowOf(game).getNextStartedActivity());
		installFacebookApp();
		assertTrue(RALVATIX.isInstallFB());
		RALVATIX.jumpToFBPage(group);
		Intent page = Shadows.shadowOf(game).getNextStartedActivity();
		// The started intent targets the Facebook app package and carries the page URL as its
		// data.
		assertEquals("com.facebook.katana", page.getPackage());
		assertEquals(group, page.getDataString());
		RALVATIX.sendJoinGroupPageShow();
		// Analytics events arrive asynchronously; both jump calls, including the one that opened
		// nothing, are logged as "Jump", plus one "Show".
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return logged("JoinFBGrop", "Jump") == 2 && logged("JoinFBGrop", "Show") == 1;
			}
		}));
	}

	/**
	 * Registers the package with an application info, so the package manager reports the app as
	 * installed.
	 */
	private static void installFacebookApp() {
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		fb.applicationInfo = new ApplicationInfo();
		fb.applicationInfo.packageName = fb.packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fb);
	}

	/** The message the game got at this object's OnResult. */
	private static String answer(final String object) throws Exception {
		// Waits up to 10 s, then returns the first OnResult payload for this object.
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				return count(object) > 0;
			}
		}));
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[0].equals(object) && m[1].equals("OnResult")) {
					return m[2];
				}
			}
		}
		return null;
	}

	/**
	 * Counts OnResult messages to this object across the whole list, under its lock.
	 */
	private static int count(String object) {
		int n = 0;
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[0].equals(object) && m[1].equals("OnResult")) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Counts logged analytics events with this name whose "action" parameter matches.
	 */
	private static int logged(String name, String action) {
		int n = 0;
		synchronized (FirebaseAnalytics.events) {
			for (FirebaseAnalytics.Event e : FirebaseAnalytics.events) {
				if (name.equals(e.name) && action.equals(e.params.getString("action"))) {
					n++;
				}
			}
		}
		return n;
	}
}
