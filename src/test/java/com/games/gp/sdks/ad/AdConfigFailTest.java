/*
 * Makes the server fail the next four ad-config fetches and checks that the game retries exactly
 * that far. After that it has no ad data: no ad type is present, video position -1 answers OnFail
 * and a banner answers OnNoData. A call to LoadData then fetches the config again, and the video
 * plays.
 */
package com.games.gp.sdks.ad;

import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import example.StartGame;

import gameserver.AdEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFailTest {

	private static final String CONFIG = "/Adapi/getGpAdConfig";

	@Test
	public void aFailedConfigFetchIsRetriedThenAdsAnswerNoDataUntilTheGameLoadsAgain() throws Exception {
		AdEndpoints.failNext(4);
		StartGame.launch();
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return GameServer.received(CONFIG).size() >= 4;
			}
		}));
		// One more second shows that no fifth fetch follows the four failures.
		StartGame.settle(1000, null);
		assertEquals(4, GameServer.received(CONFIG).size());
		assertFalse(PushPoolManager.checkHasData(PushType.Null));
		assertFalse(AdSDKApi.hasAdType(1));
		assertTrue(AdSDKApi.isLimit(-1, 1));
		assertEquals("OnFail 1", AdSDKApiTest.show(-1));
		AdSDKApi.ShowBanner(0, false, "BannerObject");
		// A banner answers with type 2, where the video at -1 answered with type 1.
		assertEquals("OnNoData 2", AdSDKApiTest.answer("BannerObject"));

		// Only an explicit reload fetches the config again after the retries ran out.
		AdSDKApi.LoadData();
		assertTrue(StartGame.settle(30000, new Callable<Boolean>() {
			public Boolean call() {
				return PushPoolManager.checkIsPushTypeHasReady(PushType.Video);
			}
		}));
		assertTrue(AdSDKApi.hasAdType(1));
		assertEquals("OnSuccess 1", AdSDKApiTest.show(-1));
	}
}
