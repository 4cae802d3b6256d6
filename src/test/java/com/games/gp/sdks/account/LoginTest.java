package com.games.gp.sdks.account;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Sysgetter;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** What a new run of the program starts with: no account in memory, no login attempts yet. */
	static void restart() throws Exception {
		// With no account in memory, the next fastLogin works from the device record.
		Global.curAccount = null;
		// The try counter is a private static of RALVATIX, so reflection resets it; null is the
		// target since the field is static.
		Field tries = RALVATIX.class.getDeclaredField("tryLoginTimes");
		tries.setAccessible(true);
		tries.setInt(null, 0);
	}

	/**
	 * Starts the program and waits for the start's login to end (it then asks for the startup config)
	 * and for the packs list, which turns the ad logs off: an ad log asks for the token, and with no
	 * account in memory that starts a login of its own beside the test's.
	 */
	static SDKMainActivity launch() throws Exception {
		// Makes the packs list answer switch the ad logs off, so no ad log starts a second login.
		AccountEndpoints.disableAdLog = 1;
		SDKMainActivity act = StartGame.launch();
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/game/getAllParam").isEmpty()
						&& sent("onGotPackListData");
			}
		}));
		return act;
	}

	private static boolean sent(String method) {
		// UnityPlayer.sent fills from other threads, so it is read under its own lock; m[1] holds
		// the method name.
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[1].equals(method)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void guestLoginStoresTheAccountAndTheNextStartLogsInWithIt() throws Exception {
		SDKMainActivity act = launch();
		AccountEndpoints.Account a = AccountEndpoints.accounts.get(Global.curAccount.username);
		assertEquals(a.token, RALVATIX.getToken());
		assertEquals("" + a.uid, RALVATIX.getUid());
		assertEquals("Guest" + a.uid, RALVATIX.getNickName());
		// The record is kept twice under "splr_" plus the flag: in shared preferences and in a .rd
		// properties file.
		String records = "splr_" + URLConfig.getFlag();
		assertTrue(act.getSharedPreferences(records, 0).getString(a.username, "").contains(a.nickname));
		Properties rd = new Properties();
		rd.load(new FileInputStream(Sysgetter.getPath(Constants.getRecordPath()) + records + ".rd"));
		assertTrue(rd.getProperty(a.username).contains(a.nickname));
		String firstToken = a.token;

		restart();
		// Uid and nickname come back from the record before any login has run.
		assertEquals("" + a.uid, RALVATIX.getUid());
		assertEquals("Guest" + a.uid, RALVATIX.getNickName());
		assertNotNull(RALVATIX.fastLogin().body);
		// One quickReg across both starts: the second start logged in with the stored account
		// instead of registering.
		assertEquals(1, GameServer.received("/user/quickReg").size());
		List<GameServer.Request> logins = GameServer.received("/user/login");
		assertEquals(2, logins.size());
		assertEquals(a.username, logins.get(1).params.get("username"));
		// The second login sends the first token, and the server's new token is what getToken then
		// returns.
		assertEquals(firstToken, logins.get(1).params.get("token"));
		assertEquals(a.token, RALVATIX.getToken());
	}
}
