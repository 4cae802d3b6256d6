/*
 * Launches with the server's disableAdLog flag set and waits until the game has turned ad logging
 * off. It then checks that an interstitial at position 10 plays without adding any request to
 * /apporder/addIosLog.
 */
package com.games.gp.sdks.ad;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import example.StartGame;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdLogOffTest {

	@Test
	public void noAdLogIsSentOnceThePackListTurnsThemOff() throws Exception {
		AccountEndpoints.disableAdLog = 1;
		StartGame.launch();
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return !AdSDKApi.isSendLog && PushPoolManager.checkChannelCanPlay(ChannelType.admob, PushType.AD);
			}
		}));
		// Counted after logging went off, so only this show could raise it; the 1 s settle gives a
		// late log time to arrive.
		int logs = GameServer.received("/apporder/addIosLog").size();
		assertEquals("OnSuccess 0", AdSDKApiTest.show(10));
		StartGame.settle(1000, null);
		assertEquals(logs, GameServer.received("/apporder/addIosLog").size());
	}
}
