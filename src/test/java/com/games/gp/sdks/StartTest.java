package com.games.gp.sdks;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import example.StartGame;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLogsInAndLoadsTheAdConfig() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StartGame.launch();
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(RALVATIX.getToken()) && PushPoolManager.checkHasData(PushType.AD);
			}
		}));
		assertEquals(1, GameServer.received("/user/quickReg").size());
		assertFalse(GameServer.received("/game/getAllParam").isEmpty());
		assertTrue(PushPoolManager.checkHasData(PushType.Video));
	}
}
