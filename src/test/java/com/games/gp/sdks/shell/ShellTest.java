package com.games.gp.sdks.shell;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.util.DataCenter;

import example.StartGame;

import gameserver.GameServer;
import gameserver.ShellEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Test
	public void cachedShellShowsATileOpensItsStorePageCloseEntersTheGameAndAFailedFetchKeepsTheCache() throws Exception {
		// a previous launch fetched and stored the shell data
		GameServer.start();
		final String cached = new ShellNet().LoadShellConfig();
		DataCenter.InitSp(RuntimeEnvironment.getApplication());
		DataCenter.SetStringToSp("shellData", cached);
		ShellEndpoints.failNext(1);

		ShellMainActivity shell = StartGame.startShell();
		assertEquals(1, DataCenter.GetIntFromSp("already_show_times_shell", 0));
		// the big page shown, the close button, then the 2x2 tiles
		List<ImageButton> buttons = buttons(shell.findViewById(android.R.id.content), new ArrayList<ImageButton>());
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
		StartGame.settle(1000, null);
		assertEquals(cached, DataCenter.GetStringFromSp("shellData", ""));
	}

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
