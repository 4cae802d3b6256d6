package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdSDKApiTest;

import example.StartGame;

import gameserver.HouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.assertSent;
import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.requests;
import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

	/** The server config's interstitial position for the house channel (gmg) alone. */
	private static final int POSITION = 18;
	private static final String GAME = "com.obtalor.tankwar";
	/** Their ad images are gone from the server; the end card of one is gone too, the other's comes down damaged. */
	private static final String NO_END_CARD = "com.obtalor.fishing", DAMAGED_END_CARD = "com.obtalor.racing";

	/**
	 * Static so the files are dropped and the game launched only for the first test of the class;
	 * later tests reuse that run, and failedDownloadsAreGivenUp counts the requests made since
	 * this launch.
	 */
	private static boolean started = false;

	@Before
	public void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// Both broken games lose their ad image; only the damaged one keeps an end card file,
		// which it gets spoiled.
		HouseEndpoints.dropFiles(NO_END_CARD, "ad", "end");
		HouseEndpoints.dropFiles(DAMAGED_END_CARD, "ad");
		HouseEndpoints.spoilFiles(DAMAGED_END_CARD, "end");
		StartGame.launch();
		// Waits up to 150 s until both kinds of ad are ready and each broken end card has been
		// asked for at least three times, so the retry counts checked later have had time to reach
		// their final value.
		assertTrue(StartGame.settle(150000, new Callable<Boolean>() {
			public Boolean call() {
				return MobiGame.IsAdReady() && MobiGame.IsVideoReady() && requests(NO_END_CARD, "end") >= 3
						&& requests(DAMAGED_END_CARD, "end") >= 3;
			}
		}));
	}

	@Test
	public void interstitialShowsTheHouseImageAndItsClickOpensTheStore() throws Exception {
		AdSDKApi.ShowWithCallbackName(POSITION, "HouseAd");
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof MobiAdGamePage && ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		Dialog page = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) root.getChildAt(0);
		assertEquals(270, image.getDrawable().getIntrinsicWidth());
		assertNotNull(((ViewGroup) root.getChildAt(1)).getChildAt(0).getBackground());
		// the image is letterboxed on the portrait screen; the close area and its icon sit on its corner
		StartGame.settle(200, null);
		View close = root.getChildAt(1);
		assertTrue(close.getLeft() > image.getLeft() && close.getTop() > image.getTop());
		assertTrue(((ViewGroup) close).getChildAt(0).getGlobalVisibleRect(new Rect()));

		image.performClick();
		assertEquals("market://details?id=" + GAME, started("market:").getDataString());
		assertFalse(page.isShowing());
		// An interstitial reports success with "0"; the rewarded video reports "1".
		assertSent("HouseAd", "OnSuccess", "0");

		// the image is gone from the cache and the server: the game hears that the show failed
		HouseEndpoints.dropFiles(GAME, "ad");
		// Dropping the file from the server alone is not enough: the cached copy would still let
		// the show succeed.
		new ImageDownloader(Global.gameContext).delPic("http://assets.example/house/" + GAME + "-ad-p.png");
		AdSDKApi.ShowWithCallbackName(POSITION, "HouseAdGone");
		assertEquals("OnFail 0", AdSDKApiTest.answer("HouseAdGone"));
	}

	/** A failed ad image is not fetched again; a missing or damaged end card is fetched three times, its video once. */
	@Test
	public void failedDownloadsAreGivenUp() throws Exception {
		// Gives any extra retry time to happen, so an exact count is checked rather than a count
		// that is still climbing.
		StartGame.settle(2000, null);
		for (String game : new String[]{NO_END_CARD, DAMAGED_END_CARD}) {
			assertEquals(1, requests(game, "ad"));
			assertEquals(3, requests(game, "end"));
			assertEquals(1, requests(game, "video"));
		}
	}
}
