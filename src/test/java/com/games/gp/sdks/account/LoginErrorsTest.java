/*
 * Checks how login copes with a refused account, a call before init, the remember-password and
 * auto-login choices, and failed or offline attempts. The game is launched once per class; before
 * each case LoginTest.restart clears the account in memory and the attempt count, and a fast login
 * must succeed. The cases share the account, Global.gameContext and the server, so each one
 * restores whatever it changes.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.gp.sdks.ad.AdSDKApi;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {
	/**
	 * Static so that only the first case launches the game.
	 */
	private static boolean started;

	/** Each case starts with an account logged in and its record on this device. */
	@Before
	public void start() throws Exception {
		if (!started) {
			started = true;
			LoginTest.launch();
		}
		LoginTest.restart();
		assertNotNull(RALVATIX.fastLogin().body);
	}

	@Test
	public void aRefusedLoginRemovesTheRecordAndTheNextStartRegistersAnew() throws Exception {
		User old = Global.curAccount;
		// With the account gone from the server, the fast login fails with status -1 and the
		// stored record is dropped.
		AccountEndpoints.accounts.remove(old.username);
		LoginTest.restart();
		assertEquals(-1, RALVATIX.fastLogin().head.status);
		assertNull(UserAPI.getLastLoginRecord(Global.gameContext));

		LoginTest.restart();
		assertNotNull(RALVATIX.fastLogin().body);
		// A different uid shows that the account was registered anew rather than reused.
		assertNotEquals(old.uid, Global.curAccount.uid);
	}

	@Test
	public void aLoginAskedBeforeInitDoesNotBlockTheLaterOnes() throws Exception {
		Context game = Global.gameContext;
		LoginTest.restart();
		// A null game context stands for a call made before init. It is restored in finally so
		// that later cases still have one.
		Global.gameContext = null;
		try {
			assertNull(RALVATIX.fastLogin());
		} finally {
			Global.gameContext = game;
		}
		assertNotNull(RALVATIX.fastLogin().body);
	}

	@Test
	public void rememberPasswordOnAndAutoLoginOffAreKeptAsChosen() throws Exception {
		String username = Global.curAccount.username;
		String password = AccountEndpoints.accounts.get(username).password;
		// Logs in with true then false. After the restart the record holds isRememberPwd true,
		// isAutoLogin false and the password.
		assertNotNull(UserAPI.login(Global.gameContext, username, password, true, false).body);
		LoginTest.restart();
		assertNotNull(RALVATIX.fastLogin().body);
		User record = UserAPI.getLastLoginRecord(Global.gameContext);
		assertTrue(record.isRememberPwd);
		assertFalse(record.isAutoLogin);
		assertEquals(password, record.password);
	}

	@Test
	public void emptyAnswersKeepTheRecordAndAttemptsWithoutNetworkAreNotCounted() throws Exception {
		String username = Global.curAccount.username;
		ConnectivityManager cm = (ConnectivityManager) AdSDKApi.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		LoginTest.restart();
		// One attempt fails with the server down, then three more fail with no network. Afterwards
		// the same username logs in, so the record survived all four.
		GameServer.stop();
		try {
			assertNull(RALVATIX.fastLogin().body);
			shadowOf(cm).setActiveNetworkInfo(null);
			for (int i = 0; i < 3; i++) {
				assertNull(RALVATIX.fastLogin().body);
			}
		} finally {
			// Network and server are restored in finally so that the next case starts online.
			shadowOf(cm).setActiveNetworkInfo(online);
			GameServer.start();
		}
		assertEquals(username, RALVATIX.fastLogin().body.username);
	}
}
