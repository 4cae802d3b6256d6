/*
 * Runs the game's rank and PvP calls end to end against the in-process server and reads each
 * answer the game sends back to a Unity callback through AccountJobsTest.next. A rival with guid
 * 999 is first posted straight to the server with a score and an archive. That gives the player's
 * rank, the near-user list and the rival lookup someone else to see.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.URLConfig;

import example.StartGame;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.games.gp.sdks.account.AccountJobsTest.next;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankAPITest {

	private static JSONObject answer(String method) throws Exception {
		// Takes the next message sent to method on the SDKLinkUI object and parses it as JSON.
		return new JSONObject(next("SDKLinkUI", method));
	}

	@Test
	public void theRankAndPvpCallsAnswerTheGameWithWhatTheServerKeeps() throws Exception {
		StartGame.launch();
		// Waits for /game/getAllParam, so the game's startup requests are done before the rank
		// calls go out.
		StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/game/getAllParam").isEmpty();
			}
		});
		// a rival's game
		HttpClientUtil.postString(URLConfig.URL_COMMON_PVP_RANK_setRank, new JSONObject().put("guid", "999").put("rank_key", "arena").put("score", "1500"));
		HttpClientUtil.postString(URLConfig.URL_COMMON_PVP_RANK_setArchive, new JSONObject().put("guid", "999").put("archive", "{\"hero\":3}"));

		RankAPI.setPvpRankT("arena", 1450f, "OnSetRank");
		// The rival scored 1500 on arena and the player 1450, so the player is second.
		assertEquals(2, answer("OnSetRank").getInt("rank"));
		RankAPI.setPvpArchiveT("{\"hero\":1}", "OnSetArchive");
		assertEquals(1, answer("OnSetArchive").getInt("status"));
		RankAPI.getPvpArchiveT("OnArchive");
		assertEquals("{\"hero\":1}", answer("OnArchive").getString("archive"));
		RankAPI.getPvpNearUsersT("arena", 1450f, "OnNear");
		// The near-user list for the player's 1450 holds the rival first.
		assertEquals("999", answer("OnNear").getJSONArray("data").getJSONObject(0).getString("uid"));
		RankAPI.getPvpRivalT("arena", "999", "OnRival");
		assertEquals("{\"hero\":3}", answer("OnRival").getJSONObject("data").getString("archive"));
		RankAPI.getPvpRankT("arena", 0, 20, true, "OnPvpRank");
		JSONObject pvp = answer("OnPvpRank");
		// Two entries: the rival and the player, whose own row comes back under mine.
		assertEquals(2, pvp.getJSONArray("data").length());
		assertEquals(RALVATIX.getUid(), pvp.getJSONObject("mine").getString("uid"));

		RankAPI.setRanksT("distance", 820f, 35f, "{\"hero\":1}", "OnSetRanks");
		// No one else has a distance score, so the player's 820 ranks 1.
		assertEquals(1, answer("OnSetRanks").getInt("rank"));
		RankAPI.getRanksT("distance", 10, "", "OnRanks");
		JSONArray ranks = answer("OnRanks").getJSONArray("data");
		assertEquals(820, ranks.getJSONObject(0).getInt("score"));
		assertEquals("{\"hero\":1}", ranks.getJSONObject(0).getString("data"));
	}
}
