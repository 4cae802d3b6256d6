/*
 * With every promotion withdrawn on the server, launches the game and waits up to 150000 for its
 * three promotion requests. It then checks that nothing is offered: no house ad or video, an empty
 * list at type 1, and no app wall. Asking for the wall anyway builds an ExitMoreDialog that is
 * never shown and logs "no fill". exitGame then ends the game with status 0, which
 * HouseTesting.exitStatus catches.
 */
package com.games.gp.sdks.ad;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.channel.mobigame.HouseTesting;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.exit.ExitMoreDialog;

import example.StartGame;

import gameserver.GameServer;
import gameserver.HouseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server has no promotions: no house ad, an empty list, no app wall, and exit ends the game at once. */
@RunWith(RobolectricTestRunner.class)
public class NoPromotionDataTest {

	@Test
	public void withNoPromotionsNothingIsOfferedAndExitEndsTheGame() throws Exception {
		HouseEndpoints.withdrawAll();
		StartGame.launch();
		assertTrue(StartGame.settle(150000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/apporder/gmgadissue").isEmpty() && !GameServer.received("/apporder/getGmginfo").isEmpty()
						&& !GameServer.received("/apporder/gmgADIssue3").isEmpty();
			}
		}));
		// One more second for the last answers to be handled after their requests arrived.
		StartGame.settle(1000, null);

		assertFalse(MobiGame.IsAdReady() || MobiGame.IsVideoReady());
		assertEquals("[]", AdSDKApi.GetPushDataJson(false, 1));
		assertFalse(AdSDKApi.canAppWallShow());
		AdSDKApi.showAppWall();
		StartGame.settle(500, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitMoreDialog);
		// The wall dialog is built but never shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertLogged("gp_wall", -1, "no fill");

		assertEquals(Integer.valueOf(0), HouseTesting.exitStatus(new Callable<Object>() {
			public Object call() throws Exception {
				RALVATIX.exitGame();
				return StartGame.settle(2000, null);
			}
		}));
	}
}
