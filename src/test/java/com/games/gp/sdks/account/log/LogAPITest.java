/*
 * Sends the game's logs through LogAPI to the in-process server and reads what arrives in
 * AccountEndpoints.rechargeLogs. A shared @Before launches the game once, with all eight log
 * switches on. Each test then fills one log type's fields through the setters, sends it, and finds
 * its entries by a param marker of its own, so the tests' logs don't mix. Death and charge logs
 * are expected at once. Consume and page logs are expected only after a Home press, or when the
 * consume batch passes thirty.
 */
package com.games.gp.sdks.account.log;

import android.content.Intent;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.RALVATIX;

import example.StartGame;

import gameserver.AccountEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogAPITest {

	/**
	 * Static, so the game launches once for the whole class rather than once per test method.
	 */
	private static boolean launched;

	@Before
	public void launch() throws Exception {
		if (launched) {
			return;
		}
		launched = true;
		// every log switch of the startup config on
		AccountEndpoints.logSwitches = new JSONArray("[1,1,1,1,1,1,1,1]");
		// Launched only after the switches are set, since the game takes them from the config it
		// fetches at startup.
		StartGame.launch();
		// Waits up to 20000 until the game holds the switch array and a non-empty token, since
		// every test sends logs and needs both in place.
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return Constants.arrLogInit != null && !"".equals(RALVATIX.getToken());
			}
		}));
	}

	@Test
	public void deathLogGoesOutAtOnce() throws Exception {
		// Type 1 carries score, hero, items and param; param is the marker that received() matches
		// on.
		LogAPI.initLogT(1);
		LogAPI.setDeathScore(1200);
		LogAPI.setDeathHeroId("bear");
		LogAPI.setDeathItems("magnet,shield");
		LogAPI.setDeathParam("death");
		LogAPI.sendLogT(1, "LogCallback");
		// No flush is needed for this type: arrived waits up to 10000 for the entry to reach the
		// server.
		JSONObject entry = arrived(1, "death");
		assertEquals(1200, entry.getInt("score"));
		assertEquals("bear", entry.getString("heroId"));
		assertEquals("magnet,shield", entry.getString("items"));
	}

	@Test
	public void chargeLogGoesOutAtOnce() throws Exception {
		LogAPI.initLogT(3);
		LogAPI.setChargeId(7);
		LogAPI.setChargeMoney(4.5f);
		LogAPI.setChargeLevel(12);
		LogAPI.setChargeParam("charge");
		// sendLog takes no callback name, unlike sendLogT above.
		LogAPI.sendLog(3);
		JSONObject entry = arrived(3, "charge");
		assertEquals(7, entry.getInt("chargeId"));
		// 4.5 is exact as a float, so a zero tolerance holds after the float-to-double round trip.
		assertEquals(4.5, entry.getDouble("money"), 0);
		assertEquals(12, entry.getInt("level"));
	}

	@Test
	public void consumeAndPageLogsWaitForHome() throws Exception {
		// the game's activity as this test's Android made it, so its Home watcher hears this test's broadcasts
		SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class, new Intent("com.games.gp.gameAct")).setup().get();
		// Consume (type 2) and page (type 8) logs are held back by the game instead of going out
		// on send.
		LogAPI.initLogT(2);
		LogAPI.setConsumeItemId(31);
		LogAPI.setConsumeDiamondNum(50);
		LogAPI.setConsumeParam("home");
		LogAPI.sendLog(2);
		LogAPI.initLogT(8);
		LogAPI.setPageFrom("menu");
		LogAPI.setPageTo("shop");
		LogAPI.setPageParam("home");
		LogAPI.sendLogT(8, "LogCallback");
		// After 1500 of settling, neither log may have reached the server yet; a nonzero sum means
		// they left without waiting for Home.
		StartGame.settle(1500, null);
		assertEquals(0, received(2, "home").size() + received(8, "home").size());

		// This broadcast with reason "homekey" is what Android sends on a Home press; sending it
		// through the activity reaches its registered watcher.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertEquals(31, arrived(2, "home").getInt("itemId"));
		assertEquals("shop", arrived(8, "home").getString("to"));
		// Leaves time for the flush to finish before the next test runs.
		StartGame.settle(500, null);
	}

	@Test
	public void consumeLogsGoOutAsOneBatchPastThirty() throws Exception {
		LogAPI.initLogT(2);
		LogAPI.setConsumeParam("batch");
		// Thirty sends stay below the batch limit, so none of them may arrive during the settle
		// below.
		for (int i = 0; i < 30; i++) {
			LogAPI.sendLog(2);
		}
		StartGame.settle(1500, null);
		assertEquals(0, received(2, "batch").size());
		LogAPI.sendLog(2);
		arrived(2, "batch");
		// The thirty-first send releases all of them together: 30 held plus the one just sent
		// gives 31.
		assertEquals(31, received(2, "batch").size());
	}

	@Test
	public void aTypeSwitchedOffIsKeptBack() throws Exception {
		// Index 0 is log type 1's switch; it is restored in finally because arrLogInit is shared
		// with every later test.
		Constants.arrLogInit[0] = 0;
		try {
			LogAPI.initLogT(1);
			LogAPI.setDeathParam("off");
			LogAPI.sendLog(1);
			LogAPI.initLogT(3);
			LogAPI.setChargeParam("off");
			LogAPI.sendLog(3);
			// The charge log, still switched on, is awaited first, so by then the death log would
			// have had its chance; the extra settle gives it more time before checking it never
			// came.
			arrived(3, "off");
			StartGame.settle(500, null);
			assertEquals(0, received(1, "off").size());
		} finally {
			Constants.arrLogInit[0] = 1;
		}
	}

	@Test
	public void pageLogDataGoesOutAsGiven() throws Exception {
		final String data = "{\"from\":\"map\",\"to\":\"level_3\"}";
		// The page data goes out as a ready JSON string, and the check looks for that exact string
		// as a whole kept log.
		LogAPI.sendPageLogT(8, data, "LogCallback");
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				return AccountEndpoints.rechargeLogs.contains(data);
			}
		}));
	}

	/** Waits for the entry of type logid whose param is marker to reach the server, and answers it. */
	private static JSONObject arrived(final int logid, final String marker) throws Exception {
		// Fails with the log type and marker as message if the entry isn't there within 10000.
		assertTrue("log " + logid + " " + marker + " reached the server", StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return received(logid, marker).size() > 0;
			}
		}));
		// Answers the first matching entry when several batches carry the same marker.
		return received(logid, marker).get(0);
	}

	/** The entries of type logid whose param is marker, in every batch the server kept. */
	private static List<JSONObject> received(int logid, String marker) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// Iterates a copy, so a batch the server adds meanwhile can't disturb the loop.
		for (String log : new ArrayList<String>(AccountEndpoints.rechargeLogs)) {
			JSONObject batch = new JSONObject(log);
			// optInt and optString give 0 and "" for a missing key, so logs without logid or
			// version "2", such as the raw page data, are skipped rather than failing the parse.
			if (batch.optInt("logid") != logid || !"2".equals(batch.optString("version"))) {
				continue;
			}
			JSONArray data = batch.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				if (marker.equals(data.getJSONObject(i).optString("param"))) {
					found.add(data.getJSONObject(i));
				}
			}
		}
		return found;
	}
}
