/*
 * Runs purchase flows through Payment against PlayBillingService and MiCommplatform. start runs
 * once, guarded by the static act, and captures IabHelper's connection. Because UnityPlayer.sent
 * and the server's pay logs pile up across tests, each test first records their sizes and reads
 * only what its own calls add. A Play purchase opens a screen on act; closeScreen ends it through
 * play and feeds the result to act's onActivityResult.
 */
package com.games.gp.sdks.pay;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.PlayBillingService;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import example.StartGame;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid path: the app is set up with the billing stand-in's licence key and a Xiaomi app (what
 * cha.chg would hold), the Play Store's billing stand-in is bound, and the player owns an
 * unconsumed "coins" from an earlier run. Purchases are cancelled unless a test says the person pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Non-null once setup has run; play and billing are shared across tests in the same way.
	 */
	private static SDKMainActivity act;
	private static PlayBillingService play;
	/** IabHelper's connection to the billing service. */
	private static ServiceConnection billing;

	@Before
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		if (act != null) {
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		play = new PlayBillingService(app);
		// Binding with this action and package resolves to play, so IabHelper connects to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(PlayBillingService.ACTION_BIND).setPackage(PlayBillingService.PACKAGE),
				new ComponentName(PlayBillingService.PACKAGE, "PlayBillingService"), play);
		// Left unconsumed, so start must report it as a missed order and consume it.
		play.setOwned("coins", "inapp");
		// The private static cache is written by reflection before launch, so the SDK reads these
		// values while it sets up.
		Field f = DataCenter.class.getDeclaredField("cache");
		f.setAccessible(true);
		Map<String, String> config = (Map<String, String>) f.get(null);
		config.put("googlePayId", PlayBillingService.publicKey());
		config.put("miPayAppId", "2882303761517");
		config.put("miAppKey", "5551234567890");
		// The second list holds the codes the subscription tests buy and check.
		Payment.setProducts(new String[] {"coins", "gems"}, new String[] {"vip", "vip2", "gold_month"});
		act = StartGame.launch();
		// The result is not asserted here; startConsumesAndReportsAMissedOrder checks what was
		// reported.
		StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return !missed().isEmpty();
			}
		});
		// Matched by class name prefix so a nested or anonymous class of IabHelper counts; the
		// last match is kept.
		for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
			if (c.getClass().getName().startsWith(IabHelper.class.getName())) {
				billing = c;
			}
		}
	}

	@Test
	public void startConsumesAndReportsAMissedOrder() throws Exception {
		// The missed order is reported once to SDKLinkUI, so join gives the single line
		// "GMGMissionOrders coins".
		assertEquals("GMGMissionOrders coins", join(missed()));
		assertTrue(owned("inapp").isEmpty());
		// The missed order's log must carry missOrderId coins with code "1".
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (JSONObject log : payLogs(0)) {
					if ("coins".equals(log.optString("missOrderId")) && "1".equals(log.optString("code"))) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void cancelledPurchaseAnswersOnFailAndIsLogged() throws Exception {
		int n = UnityPlayer.sent.size(), logs = payLogs(0).size();
		Payment.Buy("{\"type\":\"gp\",\"code\":\"gems\",\"cId\":2}", "BuyCancel");
		// No next purchase was set, so leaving the screen cancels.
		closeScreen();
		assertEquals("OnFail {\"goodsId\":\"gems\",\"msg\":\"User canceled.\"}", join(answers("BuyCancel", n)));
		JSONObject log = payLog("gems", logs);
		assertEquals("0", log.getString("buyCode"));
		assertEquals("User canceled.", log.getString("payRet"));
	}

	@Test
	public void paidPurchaseAnswersOnSuccessAndIsConsumed() throws Exception {
		int n = UnityPlayer.sent.size(), logs = payLogs(0).size();
		// Leaving the screen now pays for gems.
		play.setNextPurchase("gems");
		Payment.Buy("{\"type\":\"gp\",\"code\":\"gems\",\"cId\":2}", "BuyPaid");
		closeScreen();
		assertEquals("OnSuccess gems", join(answers("BuyPaid", n)));
		// The paid gems were consumed, so nothing inapp is owned.
		assertTrue(owned("inapp").isEmpty());
		JSONObject log = payLog("gems", logs);
		assertEquals("1", log.getString("buyCode"));
		assertEquals("1", log.getString("consumeCode"));
	}

	@Test
	public void subscriptionBoughtCheckedAndUpgraded() throws Exception {
		int n = UnityPlayer.sent.size();
		play.setNextPurchase("vip");
		Payment.Buy("{\"code\":\"vip\",\"cId\":3}", true, "Month");
		closeScreen();
		assertEquals("OnSuccess vip", join(answers("Month", n)));
		n = UnityPlayer.sent.size();
		Payment.CheckMulMonthValidate("[{\"code\":\"vip\",\"cId\":3},{\"code\":\"vip2\",\"cId\":4}]", "Check1");
		// Of vip (cId 3) and vip2 (cId 4) only vip is owned, so the answer is "OnSuccess 3".
		assertEquals("OnSuccess 3", join(answers("Check1", n)));
		n = UnityPlayer.sent.size();
		play.setNextPurchase("vip2");
		Payment.upgradeMonthCharge("{\"code\":\"vip\"}", "{\"code\":\"vip2\"}", "Upgrade");
		closeScreen();
		assertEquals("OnSuccess vip2", join(answers("Upgrade", n)));
		n = UnityPlayer.sent.size();
		Payment.CheckMonthValidate("{\"code\":\"vip2\",\"cId\":4}", "Check2");
		// After the upgrade vip2 is owned, so checking it answers its cId 4.
		assertEquals("OnSuccess 4", join(answers("Check2", n)));
	}

	@Test
	public void subscriptionCheckAnswersOnce() throws Exception {
		int n = UnityPlayer.sent.size();
		Payment.CheckMonthValidate("{\"code\":\"gold_month\",\"cId\":5}", "NotOwned");
		// The first call waits for one answer; the 1 s wait then gives a second answer time to
		// arrive, which join would show as a second line.
		answers("NotOwned", n);
		StartGame.settle(1000, null);
		// gold_month is not owned, so the check succeeds with an empty message.
		assertEquals("OnSuccess ", join(answers("NotOwned", n)));
		// the Play Store's billing service goes away: the check cannot read the inventory
		ComponentName name = new ComponentName(PlayBillingService.PACKAGE, "PlayBillingService");
		// The connection is called directly as if the service dropped; finally reconnects it,
		// since later tests share it.
		billing.onServiceDisconnected(name);
		try {
			n = UnityPlayer.sent.size();
			Payment.CheckMonthValidate("{\"code\":\"gold_month\",\"cId\":5}", "NoService");
			answers("NoService", n);
			StartGame.settle(1000, null);
			// Without the service the check fails, again with an empty message.
			assertEquals("OnFail ", join(answers("NoService", n)));
		} finally {
			billing.onServiceConnected(name, play);
		}
	}

	@Test
	public void xiaomiPurchaseNeedsALogin() throws Exception {
		int n = UnityPlayer.sent.size(), logs = payLogs(0).size();
		// No login was queued, so the purchase fails with "login fail".
		Payment.Buy("{\"type\":\"mi\",\"code\":\"gem_pack\",\"name\":\"Gems\",\"price\":\"0.99\"}", "MiCancel");
		assertEquals("OnFail {\"goodsId\":\"gem_pack\",\"msg\":\"login fail\"}", join(answers("MiCancel", n)));
		n = UnityPlayer.sent.size();
		// Login and payment are queued before the second purchase, which then succeeds.
		MiCommplatform.setNextLogin("mi_uid", "mi_session");
		MiCommplatform.setNextPayment("gem_pack");
		Payment.Buy("{\"type\":\"mi\",\"code\":\"gem_pack\",\"name\":\"Gems\",\"price\":\"0.99\"}", "MiPaid");
		assertEquals("OnSuccess gem_pack", join(answers("MiPaid", n)));
		// a Xiaomi purchase keeps no pay log, so none (not an earlier purchase's) is posted again
		StartGame.settle(1000, null);
		assertEquals(logs, payLogs(0).size());
	}

	@Test
	public void payLogCachedOfflineIsSentAtTheNextStart() throws Exception {
		int n = UnityPlayer.sent.size(), logs = payLogs(0).size();
		// Buy coins without a cId; the screen is taken here so the network can be cut before
		// closing it.
		Payment.Buy("{\"type\":\"gp\",\"code\":\"coins\"}", "Offline");
		ShadowActivity.IntentSenderRequest screen = openedScreen();
		ConnectivityManager cm = (ConnectivityManager) AdSDKApi.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the close happens offline and its log must be kept rather than
		// posted; finally restores the network for later tests.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			closeScreen(screen);
			answers("Offline", n);
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
		StartGame.settle(1000, null);
		// Nothing new was posted while offline.
		assertEquals(logs, payLogs(0).size());
		PayLogManager.logJson = null; // a new process starts with no log in memory
		// A new SDKMainActivity built with the game's action stands for the next start, which must
		// post the cached log with flag "1".
		Robolectric.buildActivity(SDKMainActivity.class, new Intent("com.games.gp.gameAct")).setup();
		JSONObject log = payLog("coins", logs);
		assertEquals("1", log.getString("flag"));
		assertEquals("User canceled.", log.getString("payRet"));
	}

	/** Waits for Play's purchase screen that the last call opens on the game's activity. */
	private static ShadowActivity.IntentSenderRequest openedScreen() throws Exception {
		// Compared by identity, so any new request counts even if it matches the old one.
		final ShadowActivity.IntentSenderRequest before = shadowOf(act).getLastIntentSenderRequest();
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).getLastIntentSenderRequest() != before;
			}
		}));
		return shadowOf(act).getLastIntentSenderRequest();
	}

	private static void closeScreen() throws Exception {
		closeScreen(openedScreen());
	}

	/** The person leaves the screen (paying if the test said so); its result goes back to the game's activity. */
	private static void closeScreen(ShadowActivity.IntentSenderRequest screen) throws Exception {
		Instrumentation.ActivityResult r = play.finishPurchaseScreen();
		// The screen's request code is passed back, so the SDK can match the result to its
		// request.
		shadowOf(act).callOnActivityResult(screen.requestCode, r.getResultCode(), r.getResultData());
	}

	/** The messages to obj sent after the first n, once there is one. */
	private static List<String[]> answers(final String obj, final int n) throws Exception {
		// The wait's result is ignored; on timeout the list is empty and the caller's assertion
		// fails.
		StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return !sentTo(obj, n).isEmpty();
			}
		});
		return sentTo(obj, n);
	}

	private static List<String[]> sentTo(String obj, int n) {
		List<String[]> r = new ArrayList<String[]>();
		// Holds the list's monitor while reading the sublist view, since other threads append
		// messages.
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent.subList(n, UnityPlayer.sent.size())) {
				if (m[0].equals(obj)) {
					r.add(m);
				}
			}
		}
		return r;
	}

	private static List<String[]> missed() {
		List<String[]> r = new ArrayList<String[]>();
		// Starts from 0, so every message ever sent counts.
		for (String[] m : sentTo("SDKLinkUI", 0)) {
			if (m[1].equals("GMGMissionOrders")) {
				r.add(m);
			}
		}
		return r;
	}

	/** "method message" of each answer, one per line. */
	private static String join(List<String[]> answers) {
		StringBuilder b = new StringBuilder();
		for (String[] m : answers) {
			// For example, ["BuyPaid", "OnSuccess", "gems"] becomes "OnSuccess gems"; several
			// answers are joined by newlines.
			b.append(b.length() == 0 ? "" : "\n").append(m[1]).append(' ').append(m[2]);
		}
		return b.toString();
	}

	private static List<JSONObject> payLogs(int from) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		List<GameServer.Request> all = GameServer.received("/log/sdkPaylog");
		for (GameServer.Request q : all.subList(from, all.size())) {
			// Each sdkPaylog request carries its log as JSON in the pay_data param.
			r.add(new JSONObject(q.params.get("pay_data")));
		}
		return r;
	}

	/** The one pay log of a purchase of sku posted after the first n logs (waits for it). */
	private static JSONObject payLog(final String sku, final int n) throws Exception {
		StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !payLogs(sku, n).isEmpty();
			}
		});
		// A further 500 ms, so a duplicate log would be seen and fail the single-log check.
		StartGame.settle(500, null);
		List<JSONObject> found = payLogs(sku, n);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static List<JSONObject> payLogs(String sku, int n) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject log : payLogs(n)) {
			// chargeId names the purchased sku.
			if (sku.equals(log.optString("chargeId"))) {
				r.add(log);
			}
		}
		return r;
	}

	private static List<String> owned(String type) throws Exception {
		// Reads play's owned purchases of this type directly; an empty list means everything was
		// consumed.
		return play.getPurchases(3, act.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}
}
