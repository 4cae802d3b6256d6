/*
 * Refreshes a token before the game launches and checks that nothing is uploaded while there is no
 * uid. After launch it expects exactly one upload carrying that token, which the account endpoints
 * record. A second refresh must add exactly one more.
 */
package com.games.gp.sdks.fcm;

import com.google.firebase.iid.FirebaseInstanceId;

import example.StartGame;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FCMTokenManagerTest {

	@Test
	public void aTokenRefreshedBeforeLoginIsUploadedOnceLoggedInAndAgainOnTheNextRefresh() throws Exception {
		GameServer.start();
		MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
		service.onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		// A short wait, so an early upload would have time to reach the server before the empty
		// check.
		StartGame.settle(1000, null);
		assertTrue("no uid yet, nothing sent", GameServer.received("/push/fcmUploadToken").isEmpty());

		StartGame.launch();
		uploads(1);
		assertEquals(token, GameServer.received("/push/fcmUploadToken").get(0).params.get("token"));
		assertTrue(AccountEndpoints.fcmTokens.containsKey(token));

		service.onTokenRefresh();
		uploads(2);
	}

	/**
	 * Waits until count uploads arrived, then 500 ms more so a duplicate would show, then requires
	 * exactly count.
	 */
	private static void uploads(final int count) throws Exception {
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return GameServer.received("/push/fcmUploadToken").size() >= count;
			}
		}));
		StartGame.settle(500, null);
		assertEquals(count, GameServer.received("/push/fcmUploadToken").size());
	}
}
