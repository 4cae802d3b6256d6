/*
 * Runs the exit flow in one test. It installs tankwar, drops racing's icon from the server,
 * launches and waits until both the exit promo and the app wall can show. exitGame opens
 * ExitDialog promoting fishing. The test checks the stored last id, the show, click and more log
 * lines, the promo image and its store link, how wall rows are reused, and that Yes ends the
 * process with status 0, which exitStatus catches.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.channel.mobigame.HouseTesting;

import example.StartGame;

import gameserver.HouseEndpoints;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test, as the cached promo image does not outlive a Robolectric test. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** Installed, so the promo is the next game, fishing (id 3). */
	private static final String INSTALLED = "com.obtalor.tankwar";
	/**
	 * Expected in the exit log lines and in the store link the promo opens.
	 */
	private static final String PROMO = "com.obtalor.fishing";
	/** Its icon is gone from the server. */
	private static final String NO_ICON = "com.obtalor.racing";

	@Test
	public void exitShowsThePromoItsClickOpensTheStoreMoreGamesOpensTheWallAndYesEndsTheGame() throws Exception {
		HouseTesting.install(INSTALLED);
		HouseEndpoints.dropFiles(NO_ICON, "icon");
		final Context game = StartGame.launch();
		// Covers config and image downloads; both checks must hold at once.
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return ExitPushManager.getInstance().canShowExit() && com.games.gp.sdks.ad.AdSDKApi.canAppWallShow();
			}
		}));

		RALVATIX.exitGame();
		assertTrue(StartGame.settle(5000, showing(ExitDialog.class)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertLogged("exit_show", 0, PROMO);
		// The exit_push preference keeps the id of the promo just shown, 3 for fishing; the
		// default 0 makes the check fail if nothing was stored.
		assertEquals(3, game.getSharedPreferences("exit_push", Context.MODE_PRIVATE).getInt("exit_push_last_id", 0));

		View content = exit.findViewById(android.R.id.content);
		// Content, then the dialog root, then its child 1, then that child's child 0 is the promo
		// image; a width of 250 shows the downloaded image is in place.
		ImageView promo = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(1)).getChildAt(0);
		assertEquals(250, promo.getDrawable().getIntrinsicWidth());
		promo.performClick();
		assertEquals("market://details?id=" + PROMO, started("market:").getDataString());
		assertLogged("exit_click", 0, PROMO);

		// withText returns null when no view shows the text, and this click would then throw.
		withText(content, "More games").performClick();
		assertTrue(StartGame.settle(5000, showing(ExitMoreDialog.class)));
		assertLogged("exit_more", 0, "");

		// a wall row reused for a game whose icon is not loaded shows no icon of the game before
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
		// Row 0 is built fresh and gets an icon; passing it as the reused view for row 2 must
		// clear that icon.
		View row = list.getAdapter().getView(0, null, list);
		ImageView icon = (ImageView) row.findViewById(1);
		assertNotNull(icon.getDrawable());
		list.getAdapter().getView(2, row, list);
		assertNull(icon.getDrawable());

		final View yes = withText(content, "Yes");
		// Yes calls System.exit; exitStatus turns that into status 0, and it would return null if
		// the click did not exit.
		assertEquals(Integer.valueOf(0), HouseTesting.exitStatus(new Callable<Object>() {
			public Object call() {
				return yes.performClick();
			}
		}));
	}

	/**
	 * True only while the latest dialog is of this type and showing, so an earlier dialog never
	 * satisfies it.
	 */
	private static Callable<Boolean> showing(final Class<? extends Dialog> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
			}
		};
	}
}
