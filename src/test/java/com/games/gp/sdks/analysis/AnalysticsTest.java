/*
 * Launches the game, makes one call of each analytics kind and waits until the last queued ones
 * appear in the recorded Google Analytics hits and Firebase events. It then checks how each call
 * was mapped: Send calls to hit categories and event params, purchase calls to Firebase ecommerce
 * events, and the activity's start and stop to reports. The SDK adds to the static hit and event
 * lists from its own threads, so the helpers scan copies.
 */
package com.games.gp.sdks.analysis;

import android.os.Bundle;

import com.games.gp.sdks.SDKMainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import example.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalysticsTest {

	@Test
	public void gameEventsReachGoogleAndFirebaseAnalytics() throws Exception {
		SDKMainActivity activity = StartGame.launch();
		// purchase events first, before any queued Send has run
		String gem = "{\"id\":\"gem_1\",\"name\":\"Gems\",\"price\":\"0.99\",\"index\":\"2\"}";
		// The gem JSON's index "2" and price "0.99" are the values the add_to_cart quantity and
		// ecommerce_purchase value checks below expect.
		Analystics.sendCallCharge("gem_1", gem);
		Analystics.sendChargeSuccess("gem_1", gem);
		Analystics.sendViewCharges("shop", "[" + gem + "]");
		Analystics.Send("Level", "win", "3");
		FirebaseAnalystics.Send("Stage", "2");
		FirebaseAnalystics.SendCampaignLog("utm_source=store");
		Analystics.sendStreamEvent("Tutorial", "step_1", 0);
		// Waits only for the last call of each kind; earlier calls are expected to be recorded by
		// then.
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				return firebase("Tutorial") != null && hit("Level") != null;
			}
		}));

		assertEquals("win", hit("Level").get("action"));
		assertEquals("3", hit("Level").get("label"));
		assertEquals("2", firebase("Stage").getString("action"));
		assertEquals("gem_1", firebase("add_to_cart").getBundle("items").getString("item_id"));
		assertEquals(2, firebase("add_to_cart").getBundle("items").getLong("quantity"));
		assertEquals("USD", firebase("ecommerce_purchase").getString("currency"));
		assertEquals(0.99, firebase("ecommerce_purchase").getDouble("value"), 0);
		assertEquals("utm_source=store", firebase("campaign_details").getString("item_id"));
		assertEquals("shop", firebase("view_search_results").getString("item_list"));
		assertNotNull(firebase("view_search_results").getParcelableArrayList("items"));

		// The start report comes from launch; StopActivity must add the matching stop report.
		assertTrue(GoogleAnalytics.reports.contains("start " + SDKMainActivity.class.getName()));
		Analystics.StopActivity(activity);
		assertTrue(GoogleAnalytics.reports.contains("stop " + SDKMainActivity.class.getName()));
	}

	/**
	 * Returns the first hit with this category, or null; it scans a copy so hits added meanwhile
	 * do not disturb the loop.
	 */
	private static Map<String, String> hit(String category) {
		for (Map<String, String> hit : new ArrayList<Map<String, String>>(GoogleAnalytics.hits)) {
			if (category.equals(hit.get("category"))) {
				return hit;
			}
		}
		return null;
	}

	/**
	 * Returns the params of the first event with this name, or null.
	 */
	private static Bundle firebase(String name) {
		for (FirebaseAnalytics.Event event : new ArrayList<FirebaseAnalytics.Event>(FirebaseAnalytics.events)) {
			if (name.equals(event.name)) {
				return event.params;
			}
		}
		return null;
	}
}
