/*
 * Exercises NearByAPI as a Unity script calls it. Each call names a callback, and the reply is
 * read from UnityPlayer.sent as a message to "SDKLinkUI" with that callback as the method.
 * NearbyEndpoints seeds players on the server and exposes their stored friends, invites, values
 * and avatar. LocationClient.setReading sets the next location reading, and
 * MapConstants.selfParams holds the cached position the API reuses. The game launches once, logged
 * in, and initAPI runs before every test; answer takes each reply off the list, so a reply is
 * never read twice.
 */
package com.obtalor.nearby.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.games.gp.sdks.account.RALVATIX;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obtalor.nearby.MapConstants;
import com.unity3d.player.UnityPlayer;
import com.zxing.activity.CaptureActivity;

import example.StartGame;

import gameserver.GameServer;
import gameserver.NearbyEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The nearby-players API as a Unity script calls it, each answer read from UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class NearByAPITest {
	/**
	 * Where the cases place their players and the cached position. NORTH_0_009 comes to about
	 * 6378137 × 0.000157080 ≈ 1001.9 m, the distance expected for a player 0.009 degrees due
	 * north.
	 */
	private static final double LAT = 39.9087, LNG = 116.3975;
	/** 0.009 degrees of latitude due north, on the sphere DistanceUtil uses (radius 6378137 m). */
	private static final double NORTH_0_009 = 6378137 * Math.toRadians(0.009);

	/**
	 * Static, so the logged-in launch happens once for all tests.
	 */
	private static Activity game;

	@Before
	public void startGame() throws Exception {
		if (game == null) {
			game = StartGame.launchLoggedIn();
		}
		// Restores the two-argument form every test, since one test switches to the five-argument
		// form.
		NearByAPI.initAPI(game, "来比赛吧");
	}

	@Test
	public void initApiInBothFormsReadsTheGameAndTheUserFromTheAccountSdk() throws Exception {
		NearByAPI.initAPI(game, 907, 1000001, "游戏不错", "com.unity3d.player.UnityPlayerActivity");
		NearByAPI.getShakePlayerList("onShake5");
		assertEquals(1, json(answer("onShake5")).getInt("status"));
		NearByAPI.initAPI(game, "来比赛吧");
		NearByAPI.getShakePlayerList("onShake2");
		assertEquals(1, json(answer("onShake2")).getInt("status"));
		// Every getIPUser request, made after either form, carries the account SDK's uid and app
		// id.
		for (GameServer.Request r : GameServer.received("/friend/getIPUser")) {
			assertEquals(RALVATIX.getUid(), r.params.get("uid"));
			assertEquals(String.valueOf(RALVATIX.getAppId()), r.params.get("app_id"));
		}
		assertFalse("".equals(NearByAPI.getUid()));
		assertEquals(RALVATIX.getUid(), NearByAPI.getUid());
	}

	@Test
	public void showNearByPlayerFindsTheFixOnceAndPagesByDistance() throws Exception {
		// in Shanghai, away from the players the other cases put in Beijing
		double lat = 31.2304, lng = 121.4737;
		// Two players 0.009 and 0.018 degrees north of the Shanghai point, so their distances are
		// about 1001.9 m and 2003.7 m.
		NearbyEndpoints.player("near1", "小明", lat + 0.009, lng);
		NearbyEndpoints.player("near2", "小红", lat + 0.018, lng);
		// Clearing the cached position forces the next call to take a reading.
		MapConstants.selfParams = null;
		LocationClient.setReading(new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, "上海市黄浦区", "上海市", "上海市"));
		// Mark, so only this test's lookups are counted below.
		int before = GameServer.received("/game/getLbsData").size();

		// Start "0" with count "1": the first page holds only the nearest player.
		NearByAPI.showNearByPlayer("0", "1", "onNear0");
		JSONArray page = json(answer("onNear0")).getJSONArray("data");
		assertEquals(1, page.length());
		assertEquals("near1", page.getJSONObject(0).getString("uid"));
		assertEquals(NORTH_0_009, page.getJSONObject(0).getDouble("distance"), 0.01);

		// the fix is kept: a move is not looked up again
		LocationClient.setReading(new BDLocation(BDLocation.TypeNetWorkLocation, 30.5728, 104.0668, "成都市", "四川省", "成都市"));
		// Start "1" with count "1": the second-nearest player, still measured from Shanghai, since
		// the new reading was never taken.
		NearByAPI.showNearByPlayer("1", "1", "onNear1");
		page = json(answer("onNear1")).getJSONArray("data");
		assertEquals("near2", page.getJSONObject(0).getString("uid"));
		assertEquals(2 * NORTH_0_009, page.getJSONObject(0).getDouble("distance"), 0.01);

		List<GameServer.Request> sent = GameServer.received("/game/getLbsData");
		GameServer.Request second = sent.get(sent.size() - 1);
		// Exactly two lookups were sent. The later one carries the cached Shanghai coordinates
		// formatted as String.valueOf(double), its city, and start "1".
		assertEquals(before + 2, sent.size());
		assertEquals(String.valueOf(lat), second.params.get("la"));
		assertEquals(String.valueOf(lng), second.params.get("lo"));
		assertEquals("1", second.params.get("start"));
		assertEquals("上海市", second.params.get("city"));
	}

	@Test
	public void withoutAFixFriendsAndNearbyAnswerEmptyThenNearbyFallsBackToTheLastSavedFix() throws Exception {
		// Clears both the cached position and the saved one, so no position is left to fall back
		// on.
		MapConstants.selfParams = null;
		game.getSharedPreferences("location_file", 0).edit().clear().commit();
		// This reading yields no usable position, as the empty answers show.
		LocationClient.setReading(new BDLocation(167, 4.9E-324, 4.9E-324, null, null, null));
		NearByAPI.showFriendPlayer("onFriendsNoFix");
		// With no position, both calls answer an empty string, not JSON.
		assertEquals("", answer("onFriendsNoFix"));
		NearByAPI.showNearByPlayer("0", "50", "onNearNoFix");
		assertEquals("", answer("onNearNoFix"));

		// Saves a position as strings in "location_file"; the nearby call then measures from it.
		game.getSharedPreferences("location_file", 0).edit().putString("latitude", String.valueOf(LAT))
				.putString("longitude", String.valueOf(LNG)).putString("addr", "北京市东城区").putString("province", "北京市").commit();
		NearbyEndpoints.player("saved1", "老王", LAT - 0.009, LNG);
		NearByAPI.showNearByPlayer("0", "50", "onNearSaved");
		JSONArray page = json(answer("onNearSaved")).getJSONArray("data");
		// The player is 0.009 degrees south, so again about 1001.9 m away.
		assertEquals(NORTH_0_009, find(page, "saved1").getDouble("distance"), 0.01);
	}

	@Test
	public void addFriendThenShowFriendPlayerListsItWithItsDistance() throws Exception {
		// The friend's distance is measured from the cached Beijing position.
		fix();
		NearbyEndpoints.player("friend1", "阿强", LAT + 0.009, LNG);
		// Status 1 means the friendship was recorded.
		NearByAPI.addFriend("friend1", "onAdd");
		assertEquals(1, json(answer("onAdd")).getInt("status"));
		NearByAPI.showFriendPlayer("onFriends");
		JSONObject friend = find(json(answer("onFriends")).getJSONArray("data"), "friend1");
		assertEquals("阿强", friend.getString("nickname"));
		assertEquals(NORTH_0_009, friend.getDouble("distance"), 0.01);
	}

	@Test
	public void aFriendRequestIsRefusedForAnUnknownPlayerAndForAFriendAlready() throws Exception {
		// An unknown uid is refused with status 0.
		NearByAPI.addFriend("nobody", "onAddNobody");
		assertEquals(0, json(answer("onAddNobody")).getInt("status"));
		NearbyEndpoints.player("friend2", "阿珍", LAT, LNG);
		NearByAPI.addFriend("friend2", "onAddFirst");
		assertEquals(1, json(answer("onAddFirst")).getInt("status"));
		NearByAPI.addFriend("friend2", "onAddAgain");
		// Adding an existing friend is refused with status 0.
		assertEquals(0, json(answer("onAddAgain")).getInt("status"));
	}

	@Test
	public void dropFriendEndsTheFriendship() throws Exception {
		NearbyEndpoints.player("friend3", "阿飞", LAT, LNG);
		NearByAPI.addFriend("friend3", "onAddToDrop");
		answer("onAddToDrop");
		NearByAPI.dropFriend("friend3", "onDrop");
		assertEquals(1, json(answer("onDrop")).getInt("status"));
		// Dropping removes each player from the other's friend list.
		assertFalse(NearbyEndpoints.get(NearByAPI.getUid()).friends.contains("friend3"));
		assertFalse(NearbyEndpoints.get("friend3").friends.contains(NearByAPI.getUid()));
	}

	@Test
	public void findFriendAnswersThePlayer() throws Exception {
		NearbyEndpoints.player("found1", "小李", LAT, LNG);
		NearByAPI.findFriend("found1", "onFind");
		JSONObject data = json(answer("onFind")).getJSONObject("data");
		assertEquals("found1", data.getString("uid"));
		assertEquals("小李", data.getString("nickname"));
	}

	@Test
	public void getShakePlayerListAnswersTheOtherPlayers() throws Exception {
		NearbyEndpoints.player("shaker1", "摇摇", LAT, LNG);
		NearByAPI.getShakePlayerList("onShake");
		JSONArray players = json(answer("onShake")).getJSONArray("data");
		// The list includes other players but never the caller itself.
		assertNotNull(find(players, "shaker1"));
		assertNull(find(players, NearByAPI.getUid()));
	}

	@Test
	public void setInviteFriendUidRecordsWhoInvitedThePlayer() throws Exception {
		NearbyEndpoints.player("inviter1", "邀请人", LAT, LNG);
		NearByAPI.setInviteFriendUid("inviter1", "onInvited");
		assertEquals(1, json(answer("onInvited")).getInt("status"));
		// The server records the inviter on the calling player.
		assertEquals("inviter1", NearbyEndpoints.get(NearByAPI.getUid()).invitedBy);
	}

	@Test
	public void getInviteFriendAmountCountsThePlayersThisOneInvited() throws Exception {
		// Two players invited by this one; the amount counts players whose invitedBy is this uid.
		NearbyEndpoints.player("invitee1", "新人一", LAT, LNG).invitedBy = NearByAPI.getUid();
		NearbyEndpoints.player("invitee2", "新人二", LAT, LNG).invitedBy = NearByAPI.getUid();
		NearByAPI.getInviteFriendAmount("onInviteAmount");
		assertEquals(2, json(answer("onInviteAmount")).getInt("amount"));
	}

	@Test
	public void updateUserKeyValueIsKeptByTheServer() throws Exception {
		NearByAPI.updateUserKeyValue("level", "12", "onKeyValue");
		// The reply echoes the stored key under "data", and the server keeps the value as a
		// string.
		assertEquals("12", json(answer("onKeyValue")).getJSONObject("data").getString("level"));
		assertEquals("12", NearbyEndpoints.get(NearByAPI.getUid()).values.get("level"));
	}

	@Test
	public void updateAvatarUploadsTheImage() throws Exception {
		File png = new File(game.getFilesDir(), "avatar.png");
		FileOutputStream out = new FileOutputStream(png);
		// A real 40×40 PNG, so the upload is a valid image.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		NearByAPI.updateAvatar(png.getPath(), "onAvatar");
		JSONObject reply = json(answer("onAvatar"));
		assertEquals(1, reply.getInt("status"));
		NearbyEndpoints.Player me = NearbyEndpoints.get(NearByAPI.getUid());
		// The URL answered is the avatar the server stored, and the stored bytes equal the file's.
		assertEquals(me.avatar, reply.getString("url"));
		assertArrayEquals(java.nio.file.Files.readAllBytes(png.toPath()), me.avatarImage);
	}

	@Test
	public void anUploadThatFailsAnswersTheRefusalOrEmpty() throws Exception {
		File text = new File(game.getFilesDir(), "notes.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes("UTF-8"));
		out.close();
		int uploads = GameServer.received("/loadImage.php").size();
		NearByAPI.updateAvatar(text.getPath(), "onAvatarRefused");
		// A file that isn't an image is uploaded but refused, with status 0.
		assertEquals(0, json(answer("onAvatarRefused")).getInt("status"));
		NearByAPI.updateAvatar(new File(game.getFilesDir(), "missing.png").getPath(), "onAvatarMissing");
		// A missing file answers an empty string and makes no upload, so only one upload is added.
		assertEquals("", answer("onAvatarMissing"));
		assertEquals(uploads + 1, GameServer.received("/loadImage.php").size());
	}

	@Test
	public void getQrCodeFilePathAnswersARealQrImageOfTheUid() throws Exception {
		NearByAPI.getQrCodeFilePath(NearByAPI.getUid(), true, "onQr");
		// The answered path is read with ImageIO on the JVM, so the file must be a format ImageIO
		// can read.
		BufferedImage image = ImageIO.read(new File(answer("onQr")));
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		// Decoding the pixels with the ZXing reader must give back the uid.
		assertEquals(NearByAPI.getUid(), new QRCodeReader().decode(bitmap).getText());
	}

	@Test
	public void openQrCodePageSendsTheScanToTheCameraCallback() throws Exception {
		// Sets the text the next capture screen returns.
		CaptureActivity.setNextResult("100777");
		NearByAPI.openQrCodePage("onScan");
		// Android's part: Robolectric only records the start, on the instrumentation of the game's activity
		Intent started = ReflectionHelpers.callInstanceMethod(
				Shadow.extract(ReflectionHelpers.getField(game, "mInstrumentation")), "getNextStartedActivity");
		// The started intent targets CaptureActivity.
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		// Building the screen with that intent delivers the scan to the callback.
		Robolectric.buildActivity(CaptureActivity.class, started).setup();
		assertEquals("100777", answer("onScan"));
	}

	@Test
	public void gpsStatusAndLocationPermissionFollowTheDevice() {
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// gpsStatus follows the GPS provider's enabled flag.
		assertTrue(NearByAPI.gpsStatus());
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(NearByAPI.gpsStatus());

		Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		assertTrue(NearByAPI.hasLocationPermission());
		Shadows.shadowOf(game.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Denying coarse location alone makes the permission check false.
		assertFalse(NearByAPI.hasLocationPermission());
	}

	/** Makes sure a fix is cached: the one showNearByPlayer finds at LAT, LNG. */
	private static void fix() throws Exception {
		// Keeps the cached position when its first entry equals LAT as text. Otherwise it clears
		// it and takes a GPS-type reading at LAT, LNG through showNearByPlayer, reading off the
		// reply so it stays out of later answers.
		if (MapConstants.selfParams == null || !String.valueOf(LAT).equals(MapConstants.selfParams[0])) {
			MapConstants.selfParams = null;
			LocationClient.setReading(new BDLocation(BDLocation.TypeGpsLocation, LAT, LNG, "北京市东城区", "北京市", "北京市"));
			NearByAPI.showNearByPlayer("0", "1", "onFix");
			answer("onFix");
		}
	}

	/** The message the game got on this callback of "SDKLinkUI", taken off the list. */
	private static String answer(final String callback) throws Exception {
		// One-element array, so the anonymous Callable can hand out the match.
		final String[][] found = new String[1][];
		// Polls up to 15 s; the result isn't checked here, so a missing reply fails below with the
		// callback named.
		StartGame.settle(15000, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (UnityPlayer.sent) {
					for (String[] m : UnityPlayer.sent) {
						if (callback.equals(m[1])) {
							found[0] = m;
							// Removal happens just before returning, so the loop never continues
							// over the changed list.
							UnityPlayer.sent.remove(m);
							return true;
						}
					}
				}
				return false;
			}
		});
		assertNotNull("no answer on " + callback, found[0]);
		// Every reply must go to the "SDKLinkUI" object.
		assertEquals("SDKLinkUI", found[0][0]);
		return found[0][2];
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	/**
	 * Returns null when no player has this uid, which the shake test uses to assert the caller is
	 * absent.
	 */
	private static JSONObject find(JSONArray players, String uid) throws Exception {
		for (int i = 0; i < players.length(); i++) {
			if (uid.equals(players.getJSONObject(i).getString("uid"))) {
				return players.getJSONObject(i);
			}
		}
		return null;
	}
}
