package com.games.gp.sdks.shell;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.channel.mobigame.HouseTesting;
import com.games.gp.sdks.ad.util.DataCenter;

import example.StartGame;

import gameserver.GameServer;
import gameserver.ShellEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Test
	public void cachedShellShowsATileOpensItsStorePageCloseEntersTheGameAndAFailedFetchKeepsTheCache() throws Exception {
		// a previous launch fetched and stored the shell data
		GameServer.start();
		// The data is fetched from the test server so the cache holds exactly what the server
		// serves.
		final String cached = new ShellNet().LoadShellConfig();
		DataCenter.InitSp(RuntimeEnvironment.getApplication());
		DataCenter.SetStringToSp("shellData", cached);
		// The next shell fetch fails, so the one made on entering the game cannot replace the
		// cache.
		ShellEndpoints.failNext(1);

		ShellMainActivity shell = StartGame.startShell();
		assertEquals(1, DataCenter.GetIntFromSp("already_show_times_shell", 0));
		// the big page shown, the close button, then the 2x2 tiles
		List<ImageButton> buttons = buttons(shell.findViewById(android.R.id.content), new ArrayList<ImageButton>());
		// 1 page + 1 close button + 4 tiles = 6; index 1 is the close button, index 2 the first
		// tile.
		assertEquals(6, buttons.size());

		buttons.get(2).performClick();
		Intent store = Shadows.shadowOf(shell).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		final String pkg = store.getData().getQueryParameter("id");
		assertTrue(pkg.startsWith("com.obtalor."));
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				for (GameServer.Request r : GameServer.received("/apporder/addIosLog")) {
					if ("shell_click".equals(r.params.get("type")) && pkg.equals(r.params.get("result"))) {
						return true;
					}
				}
				return false;
			}
		}));

		// the carousel of the 3 big pages waits while the screen is paused and moves on once it is back
		ViewPager pager = pager(shell);
		int page = pager.getCurrentItem();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(shell);
		tick();
		assertEquals(page, pager.getCurrentItem());
		instrumentation.callActivityOnResume(shell);
		tick();
		// One tick moves one page and wraps: from page 2 the carousel goes to (2 + 1) % 3 = 0.
		assertEquals((page + 1) % 3, pager.getCurrentItem());

		// on the last page its game gets installed: a page of a game not installed shows in its place
		List<ShellItem> games = ShellManager.GetAllBigShells(shell);
		pager.setCurrentItem(2);
		HouseTesting.install(games.get(2).getPgName());
		shell.adapter.OnInstall();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(Tools.isInstall(shell, ((ShellItem) pager.getChildAt(0).getTag()).getPgName()));
		// on the first page its game gets installed: the next game's page takes its place
		pager.setCurrentItem(0);
		HouseTesting.install(games.get(0).getPgName());
		shell.adapter.OnInstall();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(games.get(1).getPgName(), ((ShellItem) pager.getChildAt(0).getTag()).getPgName());
		// every game installed: no page is left and the carousel's next tick does nothing
		HouseTesting.install(games.get(1).getPgName());
		shell.adapter.OnInstall();
		assertEquals(0, pager.getChildCount());
		tick();

		buttons.get(1).performClick();
		SDKMainActivity game = StartGame.enterGame(shell);
		assertTrue(shell.isFinishing());
		assertEquals("com.games.gp.gameAct", game.getIntent().getAction());

		// entering the game asked for fresh shell data; the failed fetch leaves the cache as it was
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				return GameServer.received("/apporder/gmgADIssue2").size() == 2;
			}
		}));
		// One more second gives a late write from the failed fetch time to show up.
		StartGame.settle(1000, null);
		assertEquals(cached, DataCenter.GetStringFromSp("shellData", ""));
	}

	private static void tick() {
		// Advances the main looper 5 s, enough for one carousel step.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
	}

	private static ViewPager pager(ShellMainActivity shell) {
		View v = shell.findViewById(android.R.id.content);
		// Goes down through first children only; every view on that path above the pager must be a
		// ViewGroup.
		while (!(v instanceof ViewPager)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ViewPager) v;
	}

	/**
	 * Depth-first in child order, so the list follows the layout order the indexes above rely on.
	 */
	private static List<ImageButton> buttons(View v, List<ImageButton> found) {
		if (v instanceof ImageButton) {
			found.add((ImageButton) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}
}
