package com.games.gp.sdks.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import example.StartGame;

import gameserver.AccountEndpoints;
import gameserver.UiEndpoints;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LaunchAdLandscapeTest {

	private static View page(ViewPager pager) {
		return pager.getChildAt(0);
	}

	@Test
	public void inLandscapeTheAdsShowAsPagesAndATapDoesWhatItsPageSays() throws Exception {
		// frames only as the clock moves: the ads' endless loading spin would otherwise run frames without end
		ShadowChoreographer.setPaused(true);
		AccountEndpoints.adList = new JSONArray()
				.put(LaunchAdTest.ad(31, 1, "Maintenance", "The servers rest at 03:00."))
				.put(LaunchAdTest.ad(32, 9, UiEndpoints.image("ad_cup", 300, 200), "http://api.gamehub.example/cup"))
				.put(LaunchAdTest.ad(33, 8, UiEndpoints.image("ad_jump", 300, 200), "GoLuckyPanel"));
		StartGame.launch();
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return UiViews.showing(GameAdDialog.class) != null;
			}
		}));
		GameAdDialog ads = UiViews.showing(GameAdDialog.class);
		assertNull(UiViews.showing(GameAdNewDialog.class));
		ViewPager pager = UiViews.all(ads, ViewPager.class).get(0);
		pager.setCurrentItem(0);
		assertEquals("Notice", UiViews.all(ads, TextView.class).get(0).getText().toString());
		assertTrue(UiViews.all(page(pager), TextView.class).get(0).getText().toString().equals("Maintenance"));

		// a notice turns to the next page
		page(pager).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Event", UiViews.all(ads, TextView.class).get(0).getText().toString());

		// a web page ad opens its page
		page(pager).performClick();
		UiViews.idle();
		NewBrowserDialog web = UiViews.showing(NewBrowserDialog.class);
		String url = Shadows.shadowOf(UiViews.all(web, WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.gamehub.example/cup?") && url.contains("&id=32"));
		web.dismiss();

		// an ad with nothing to open stays as it is
		pager.setCurrentItem(2);
		while (UiViews.nextStarted() != null) {
		}
		page(pager).performClick();
		UiViews.idle();
		assertNull(UiViews.nextStarted());
		assertNull(UiViews.showing(NewBrowserDialog.class));
		assertTrue(ads.isShowing());

		UiViews.tappable(ads, ImageView.class, 0).performClick();
		assertFalse(ads.isShowing());

		// a page turn the timer posted before the close starts no new timer
		pager.setCurrentItem(1);
		Field timer = GameAdDialog.class.getDeclaredField("scheduledExecutorService");
		timer.setAccessible(true);
		assertTrue(((ExecutorService) timer.get(ads)).isShutdown());
	}
}
