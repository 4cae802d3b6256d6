/*
 * Checks the cross-promotion list and the app wall that the game builds from the server's
 * promotion data, which holds three games. @Before installs one of them before every test. Once,
 * before launch, it drops another game's icon on the server and waits until the game holds all
 * three promotions. The list at type 3 then shows only the game that is neither installed nor
 * without an icon. The wall shows all three, with install or achieved buttons and reward tips.
 * Clicks open the store, and each step is checked in the game's log.
 */
package com.games.gp.sdks.ad;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.games.gp.sdks.ad.channel.mobigame.HouseTesting;
import com.games.gp.sdks.exit.ExitMoreDialog;

import example.StartGame;

import gameserver.HouseEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.assertLogged;
import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.started;
import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Cross-promotion (the game's icon list) and the app wall, from apporder/getGmginfo. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private static final String GAME = "com.obtalor.tankwar";
	private static final String INSTALLED = "com.obtalor.fishing";
	/** Its icon is gone from the server. */
	private static final String NO_ICON = "com.obtalor.racing";

	private static boolean started = false;

	@Before
	public void start() throws Exception {
		// Done before the once-only check, since each test starts with a fresh package manager.
		HouseTesting.install(INSTALLED);
		if (started) {
			return;
		}
		started = true;
		// Dropped before launch, so the game's icon download fails for this game.
		HouseEndpoints.dropFiles(NO_ICON, "icon");
		StartGame.launch();
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				// All three promotions are held even though two are left out of the list below, so
				// the filtering happens when the list is read.
				return AdSDKApi.getAllPushDatas().size() == 3;
			}
		}));
		StartGame.settle(500, null);
	}

	@Test
	public void promotionListsAGameAndItsClickOpensTheStore() throws Exception {
		JSONObject game = new JSONArray(AdSDKApi.GetPushDataJson(false, 3)).getJSONObject(0);
		assertEquals(GAME, game.getString("url_scheme"));
		assertEquals("Tank War", game.getString("title"));
		// reward_mul is compared as a float with zero tolerance, which holds because 2 is exact.
		assertEquals(2f, (float) game.getDouble("reward_mul"), 0f);
		assertLogged("gp_promote_request", 3, "");

		AdSDKApi.SendGamePromotionLog(3, GAME);
		assertLogged("gp_promote_show", 3, GAME);
		// The click sends the entry's server id with the same type 3.
		AdSDKApi.CallPushEvent(game.getInt("id"), 3);
		assertEquals("market://details?id=" + GAME, started("market:").getDataString());
		assertLogged("gp_promote_click", 3, "gp");
	}

	/** Left out: this app, installed games (also one installed since) and games whose icon did not download. */
	@Test
	public void promotionLeavesOutInstalledGamesAndGamesWithoutIcon() throws Exception {
		JSONArray list = new JSONArray(AdSDKApi.GetPushDataJson(false, 3));
		assertEquals(1, list.length());
		assertEquals(GAME, list.getJSONObject(0).getString("url_scheme"));

		// Installing the listed game mid-test empties the list, so the installed check runs on
		// every read, not only at load.
		HouseTesting.install(GAME);
		assertEquals("[]", AdSDKApi.GetPushDataJson(false, 3));
	}

	@Test
	public void appWallListsEveryGameWithItsRewardTipMarksInstalledOnesAndInstallOpensTheStore() throws Exception {
		// %d is filled with 100 times each game's reward multiple: 2 gives "Get 200 coins!", 1.5
		// gives 150 and 3 gives 300.
		AdSDKApi.setRewardTipTemplate("Get %d coins!", 100);
		AdSDKApi.showAppWall();
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ExitMoreDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		assertLogged("gp_wall", -1, "display");
		Dialog wall = ShadowDialog.getLatestDialog();
		ListView list = (ListView) find(wall.findViewById(android.R.id.content), ListView.class);
		ListAdapter games = list.getAdapter();
		assertEquals(3, games.getCount());
		String[] titles = {"Tank War", "Fishing Star", "Street Racing"};
		// The installed game shows ACHIEVED in place of INSTALL.
		String[] buttons = {"INSTALL", "ACHIEVED", "INSTALL"};
		String[] tips = {"Get 200 coins!", "Get 150 coins!", "Get 300 coins!"};
		for (int i = 0; i < 3; i++) {
			View row = games.getView(i, null, list);
			assertNotNull(withText(row, titles[i]));
			assertNotNull(withText(row, tips[i]));
			assertNotNull(withText(row, buttons[i]));
		}

		// getView builds a fresh row, and clicking its INSTALL button logs 0 with the game's
		// package.
		withText(games.getView(0, null, list), "INSTALL").performClick();
		assertEquals("market://details?id=" + GAME, started("market:").getDataString());
		assertLogged("gp_wall_download", 0, GAME);
	}

	/**
	 * Depth-first search of the view tree that returns the first view of the type in child order,
	 * or null when none matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
