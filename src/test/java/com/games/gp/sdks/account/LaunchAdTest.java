/*
 * Starts the game with a set launch ad list and full-page list, then checks that the full page and
 * the launch ad dialog both appear, that tapping a picture opens the page it names, and that the
 * ads show one at a time without the one that has pay set. The AccountEndpoints lists must be set
 * before StartGame.launch, because the start reads them. UiViews finds the dialogs and their
 * views, and StartGame.settle polls a condition until it holds. A second case checks that
 * scaleView with a 0.5 pivot keeps a view's centre fixed.
 */
package com.games.gp.sdks.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import example.StartGame;

import gameserver.AccountEndpoints;
import gameserver.UiEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {

	/**
	 * Builds one ad entry with payTime and pay at 0. JSONObject.put returns the same object, so a
	 * caller can chain one more put to override a field, as the third ad does with pay 6.
	 */
	static JSONObject ad(int id, int type, String image, String value) throws Exception {
		return new JSONObject().put("id", id).put("type", type).put("image", image).put("value", value)
				.put("payTime", 0).put("pay", 0);
	}

	/** The ad's picture is in place once its loading line is gone. */
	private static Callable<Boolean> loaded(final GameAdNewDialog dialog) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return UiViews.all(dialog, TextView.class).get(0).getVisibility() == View.GONE;
			}
		};
	}

	@Test
	public void theStartShowsTheConfiguredAdsAndTheFullPageAndTheyOpenWhatTheyName() throws Exception {
		// frames only as the clock moves: the ads' endless loading spin would otherwise run frames without end
		ShadowChoreographer.setPaused(true);
		// Ids 11 and 12 are expected in turn, the first opening the in-game page and the second a
		// browser; id 13, with pay 6, must never show.
		AccountEndpoints.adList = new JSONArray()
				.put(ad(11, 9, UiEndpoints.image("ad_event", 260, 380), "http://api.gamehub.example/event"))
				.put(ad(12, 3, UiEndpoints.image("ad_news", 260, 380), "http://api.gamehub.example/news"))
				.put(ad(13, 3, UiEndpoints.image("ad_paid", 260, 380), "http://api.gamehub.example/vip").put("pay", 6));
		AccountEndpoints.recharge = new JSONArray()
				.put(ad(21, 9, UiEndpoints.image("full_sale", 320, 470), "http://api.gamehub.example/sale"));
		AccountEndpoints.otherParam = 1;
		StartGame.launch();
		// The two dialogs may open in either order, so the wait only asks that both are showing.
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return UiViews.showing(FullDialog.class) != null && UiViews.showing(GameAdNewDialog.class) != null;
			}
		}));

		// the full page: its picture, and a tap opens its page
		FullDialog full = UiViews.showing(FullDialog.class);
		final ImageView picture = UiViews.tappable(full, ImageView.class, 0);
		// Tap only once the picture has loaded, which shows as the drawable becoming a
		// BitmapDrawable.
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		}));
		picture.performClick();
		// Runs the main looper so the tap's dismiss and the page dialog's opening take effect
		// before the checks.
		UiViews.idle();
		assertFalse(full.isShowing());
		NewBrowserDialog page = UiViews.showing(NewBrowserDialog.class);
		String url = Shadows.shadowOf(UiViews.all(page, WebView.class).get(0)).getLastLoadedUrl();
		// Parameters are appended to the page's address, so only the prefix is fixed; url is
		// passed as the failure message.
		assertTrue(url, url.startsWith("http://api.gamehub.example/sale?"));
		// Dismissed so that a later UiViews.showing finds the next page dialog, not this one.
		page.dismiss();

		// the launch ads, one at a time; the ad for paying players is not among them
		final GameAdNewDialog ads = UiViews.showing(GameAdNewDialog.class);
		assertTrue(StartGame.settle(5000, loaded(ads)));
		RelativeLayout content = UiViews.tappable(ads, RelativeLayout.class, 0);
		assertTrue(content.getBackground() instanceof BitmapDrawable);
		content.performClick();
		UiViews.idle();
		page = UiViews.showing(NewBrowserDialog.class);
		url = Shadows.shadowOf(UiViews.all(page, WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.gamehub.example/event?"));
		assertTrue(url, url.contains("&id=11"));
		page.dismiss();

		// The first tappable ImageView moves the dialog on to the next ad, whose picture must then
		// load again.
		UiViews.tappable(ads, ImageView.class, 0).performClick();
		assertTrue(StartGame.settle(5000, loaded(ads)));
		// Drains activities started earlier, so the next read is this tap's.
		while (UiViews.nextStarted() != null) {
		}
		UiViews.tappable(ads, RelativeLayout.class, 0).performClick();
		Intent browser = UiViews.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://api.gamehub.example/news?"));

		// With the paid ad left out there is no third ad, so this tap closes the dialog.
		UiViews.tappable(ads, ImageView.class, 0).performClick();
		assertTrue(StartGame.settle(2000, new Callable<Boolean>() {
			public Boolean call() {
				return !ads.isShowing();
			}
		}));
		assertNull(UiViews.showing(GameAdDialog.class));
	}

	@Test
	public void scaleViewWithAHalfPivotScalesAroundTheViewsCentre() {
		View view = new View(RuntimeEnvironment.getApplication());
		// Laid out 200 by 100, so the centre is at (100, 50).
		view.layout(0, 0, 200, 100);
		AnimationUtil.getInstance().scaleView(view, 2f, 0.5f, 1000, 1f, false, false, false);
		Animation scale = view.getAnimation();
		scale.initialize(200, 100, 200, 100);
		Transformation t = new Transformation();
		// The call at time 0 starts the animation; the call at 1000 gives its transformation at
		// the end.
		scale.getTransformation(0, t);
		scale.getTransformation(1000, t);
		// A scale about the centre leaves the centre in place: for any factor s, 100 + s × (100 −
		// 100) = 100.
		float[] centre = {100, 50};
		t.getMatrix().mapPoints(centre);
		assertEquals(100f, centre[0], 0.01f);
		assertEquals(50f, centre[1], 0.01f);
	}
}
