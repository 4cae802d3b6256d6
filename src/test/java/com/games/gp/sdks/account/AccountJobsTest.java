package com.games.gp.sdks.account;


import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.GameServer;

import gameserver.AccountEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The account jobs a game script starts through RALVATIX once the program has started and logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static boolean started;

	@Before
	public void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		AccountEndpoints.packs = new JSONArray("[{\"id\":3,\"name\":\"starter\",\"price\":\"0.99\"}]");
		AccountEndpoints.uiType = 2;
		AccountEndpoints.disableAdLog = 1;
		StartGame.launch();
		StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/game/getAllParam").isEmpty();
			}
		});
	}

	/** Waits for the next message to the game's object and method, takes it and returns its text. */
	public static String next(final String object, final String method) throws Exception {
		final String[][] found = new String[1][];
		StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (UnityPlayer.sent) {
					for (String[] m : UnityPlayer.sent) {
						if (m[0].equals(object) && m[1].equals(method)) {
							UnityPlayer.sent.remove(m);
							found[0] = m;
							return true;
						}
					}
				}
				return false;
			}
		});
		assertNotNull(object + "." + method, found[0]);
		return found[0][2];
	}

	@Test
	public void updateUserInfoAnswersAndKeepsTheNickname() throws Exception {
		RALVATIX.updateUserInfo("13800138000", "Bear", "OnUserInfo");
		assertEquals(1, new JSONObject(next("SDKLinkUI", "OnUserInfo")).getInt("status"));
		assertEquals("Bear", RALVATIX.getNickName());
		assertEquals("Bear", new UserBiz(Global.gameContext).getLastLoginRecord().nickname);
		assertEquals("13800138000", AccountEndpoints.accounts.get(Global.curAccount.username).phone);
	}

	@Test
	public void aCdKeyGivesItsRewardOnceInBothForms() throws Exception {
		AccountEndpoints.cdKeys.put("BEAR-2024", "[{\"item\":\"coin\",\"num\":500}]");
		RALVATIX.getCDKeyWithCallback("BEAR-2024", "GiftBox");
		JSONObject got = new JSONObject(next("GiftBox", "OnResult"));
		assertEquals(500, got.getJSONArray("data").getJSONObject(0).getInt("num"));
		RALVATIX.getCDKey("BEAR-2024");
		assertEquals(-2, new JSONObject(next("SDKLinkUI", "onGotCDKey")).getInt("status"));
	}

	@Test
	public void thePacksListReachesTheGameWithItsUiModeAndAdLogSwitch() throws Exception {
		assertEquals("2", next("SDKLinkUI", "UseUIMode"));
		JSONObject packs = new JSONObject(next("SDKLinkUI", "onGotPackListData"));
		assertEquals("starter", packs.getJSONArray("data").getJSONObject(0).getString("name"));
		assertFalse(AdSDKApi.isSendLog);
	}

	@Test
	public void ranksKeepTheScoresSentAndListThemRanked() throws Exception {
		// another player's game
		HttpClientUtil.postString("http://api.sdk.example/ranks/setRanks", new JSONObject().put("guid", "999").put("score", "300"));
		RALVATIX.uploadRankScoreT(120, "OnScore");
		assertEquals(2, new JSONObject(next("SDKLinkUI", "OnScore")).getInt("rank"));
		RALVATIX.uploadUserRankDataT("OnUserRank");
		assertEquals(1, new JSONObject(next("SDKLinkUI", "OnUserRank")).getInt("status"));
		RALVATIX.getRanksDataT("OnRanks");
		JSONArray ranks = new JSONObject(next("SDKLinkUI", "OnRanks")).getJSONArray("data");
		assertEquals("999", ranks.getJSONObject(0).getString("uid"));
		assertEquals(RALVATIX.getUid(), ranks.getJSONObject(1).getString("uid"));
		assertEquals(RALVATIX.getNickName(), ranks.getJSONObject(1).getString("nickname"));
		assertEquals(120, ranks.getJSONObject(1).getInt("score"));
	}

	@Test
	public void aPushIsScheduledInShanghaiTimeAndDeleted() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			RALVATIX.sendPushAtTime("Come back", "Your energy is full", "2031-05-01 20:00:00", "PushBox");
		} finally {
			TimeZone.setDefault(zone);
		}
		int id = new JSONObject(next("PushBox", "OnResult")).getInt("id");
		JSONObject push = AccountEndpoints.pushes.get(id);
		assertEquals("2031-05-02 04:00:00", push.getString("send_time"));
		assertEquals(FirebaseInstanceId.getInstance().getToken(), push.getString("token"));
		RALVATIX.delPush("" + id, "PushBox");
		assertEquals(1, new JSONObject(next("PushBox", "OnResult")).getInt("removed"));
		assertFalse(AccountEndpoints.pushes.containsKey(id));
	}

	@Test
	public void getLogInitAsksTheServerWhenNoSwitchesAreKept() throws Exception {
		AccountEndpoints.logSwitches = new JSONArray("[1,0,1]");
		Constants.logInitJson = "";
		assertEquals("[1,0,1]", new JSONObject(RALVATIX.getLogInit()).getJSONArray("data").toString());
	}

	@Test
	public void helpAndAboutComeFromTheirAsset() {
		assertEquals("Run as far as you can: tap to jump, swipe down to slide, pick up coins.\n", RALVATIX.gethelpstr());
		assertEquals("Bear Run 1.0. Thanks for playing!\n", RALVATIX.getaboutstr());
	}
}
