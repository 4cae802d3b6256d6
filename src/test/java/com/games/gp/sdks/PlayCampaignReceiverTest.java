package com.games.gp.sdks;

import android.content.Intent;

import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import example.StartGame;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayCampaignReceiverTest {

	@Test
	public void aReferrerHeardWithNoActivityAliveGoesWithTheRequests() throws Exception {
		assertNull(AdSDKApi.GetContext());
		String referrer = "utm_source=news&utm_medium=email&utm_campaign=spring";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
		StartGame.settle(500, null);
		assertEquals(referrer, CampaignTrackingReceiver.lastReferrer);

		StartGame.launch();
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/user/quickReg").isEmpty();
			}
		}));
		Map<String, String> sent = GameServer.received("/user/quickReg").get(0).params;
		assertEquals("news", sent.get("utm_source"));
		assertEquals("email", sent.get("utm_medium"));
		assertEquals("spring", sent.get("utm_campaign"));
		assertEquals("none", sent.get("utm_term"));
	}
}
