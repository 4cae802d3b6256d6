/*
 * Checks that, when the game starts without a licence key, each payment call a game script makes
 * answers with exactly one failure message and opens no purchase flow. Every case goes through
 * answer. It marks how long UnityPlayer.sent already is, makes the call with callback object "Cb",
 * waits for a Cb message past that mark, then waits a little longer to assert that only one came.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.SDKMainActivity;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The game as it starts here: no licence key (cha.chg is absent) and no Xiaomi app configured. */
@RunWith(RobolectricTestRunner.class)
public class PlainStartPaymentTest {
	/**
	 * Static, so the launch below happens once and every test shares this activity.
	 */
	private static SDKMainActivity act;

	@Before
	public void start() throws Exception {
		if (act == null) {
			// Set before the one launch, since this block never runs again; the tests buy "coins"
			// and check "vip".
			Payment.setProducts(new String[] {"coins"}, new String[] {"vip"});
			act = StartGame.launch();
		}
	}

	@Test
	public void withoutALicenceKeyNothingIsBought() throws Exception {
		// A well-formed gp purchase still fails, and its goodsId echoes the requested code.
		assertEquals("OnFail {\"goodsId\":\"coins\",\"msg\":\"初始化失败\"}",
				answer("Buy", "{\"type\":\"gp\",\"code\":\"coins\"}"));
		// A failed check answers with an empty payload, not Buy's JSON body.
		assertEquals("OnFail ", answer("Check", "{\"code\":\"vip\",\"cId\":1}"));
		// Null means nothing reached the activity's intent-sender launch, so no purchase screen
		// opened.
		assertNull(shadowOf(act).getLastIntentSenderRequest());
	}

	@Test
	public void badJsonOrUnknownTypeAnswersOnFail() throws Exception {
		// The JSON can't be parsed, so no code is read and goodsId is empty.
		assertEquals("OnFail {\"goodsId\":\"\",\"msg\":\"no data\"}", answer("Buy", "{coins"));
		// Type "mi" gets "no pay type", though its code was parsed and echoed.
		assertEquals("OnFail {\"goodsId\":\"gem_pack\",\"msg\":\"no pay type\"}",
				answer("Buy", "{\"type\":\"mi\",\"code\":\"gem_pack\"}"));
		assertEquals("OnFail ", answer("Check", "{\"type\":\"wx\",\"code\":\"vip\"}"));
		// The second argument is an array where an object is expected, giving "no data".
		assertEquals("OnFail {\"goodsId\":\"\",\"msg\":\"no data\"}", answer("Upgrade", "[]"));
	}

	/** Calls Payment as a game script does (call "Buy", "Check" or "Upgrade") and returns its one answer. */
	private static String answer(String call, String json) throws Exception {
		// Messages before this index belong to earlier calls and are never counted.
		final int n = UnityPlayer.sent.size();
		if (call.equals("Buy")) {
			Payment.Buy(json, "Cb");
		} else if (call.equals("Check")) {
			Payment.CheckMonthValidate(json, "Cb");
		} else {
			// Upgrade always passes a fixed vip code first; json becomes the second argument.
			Payment.upgradeMonthCharge("{\"code\":\"vip\"}", json, "Cb");
		}
		StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.sent.size() > n && answers(n) > 0;
			}
		});
		// Grace period, so a late second Cb answer would fail the count that follows.
		StartGame.settle(500, null);
		assertEquals(1, answers(n));
		for (String[] m : UnityPlayer.sent.subList(n, UnityPlayer.sent.size())) {
			if (m[0].equals("Cb")) {
				// Joins method and payload, e.g. "OnFail " when the payload is empty.
				return m[1] + " " + m[2];
			}
		}
		return null;
	}

	/**
	 * Counts Cb messages after index n while holding the list's lock, as the SDK may append to it
	 * during the scan.
	 */
	private static int answers(int n) {
		int count = 0;
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent.subList(n, UnityPlayer.sent.size())) {
				if (m[0].equals("Cb")) {
					count++;
				}
			}
		}
		return count;
	}
}
