/*
 * Sets four typed server values and launches the game before the first test only. Every test then
 * waits until "bonus" reads 25, which shows the fetched values are active. It then checks
 * RALVATIX's typed getters, which must return the server's values and fall back to the caller's
 * default for an absent key.
 */
package com.games.gp.sdks.config;

import com.games.gp.sdks.account.RALVATIX;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import example.StartGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigManagerTest {

	/**
	 * Static, so server values and launch happen once, while each test still waits for activation.
	 */
	private static boolean launched;

	@Before
	public void launch() throws Exception {
		if (!launched) {
			launched = true;
			FirebaseRemoteConfig.setServerValue("bonus", "25");
			FirebaseRemoteConfig.setServerValue("event_on", "false");
			FirebaseRemoteConfig.setServerValue("rate", "1.5");
			FirebaseRemoteConfig.setServerValue("title", "Summer");
			StartGame.launch();
		}
		// the fetched values become active
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				// The default of 0 differs from the server's 25, so the check passes only once the
				// fetched value is active.
				return RALVATIX.getRemoteLongParam("bonus", 0) == 25;
			}
		}));
	}

	@Test
	public void theServersValuesReachTheGame() {
		assertFalse(RALVATIX.getRemoteBooleanParam("event_on", true));
		assertEquals(1.5, RALVATIX.getRemoteDoubleParam("rate", 0), 0);
		assertEquals("Summer", RALVATIX.getRemoteStringParam("title", ""));
	}

	@Test
	public void anAbsentKeyAnswersTheCallersDefault() {
		// Each default differs from false, zero or empty, so a match proves the caller's value
		// came back.
		assertTrue(RALVATIX.getRemoteBooleanParam("absent", true));
		assertEquals(2.5, RALVATIX.getRemoteDoubleParam("absent", 2.5), 0);
		assertEquals(7, RALVATIX.getRemoteLongParam("absent", 7));
		assertEquals("none", RALVATIX.getRemoteStringParam("absent", "none"));
	}
}
