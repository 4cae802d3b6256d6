/*
 * Drives the house channel's rewarded video from start to end. It installs two of the offered
 * games, makes the server's house-ad answer carry one extra video entry, launches the game and
 * waits until a video is ready. The first show builds the started MobiVideoActivity by hand,
 * toggles mute, lets the clip end, uses the end card's store link and close button, and expects
 * the OnSuccess callback. The second show deletes the cached end card and holds seeks, so the test
 * itself pauses, resumes, prepares and completes the clip. The create listener and the test body
 * share the player and holdSeeks fields.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.games.gp.sdks.ad.AdSDKApi;

import example.StartGame;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.assertSent;
import static com.games.gp.sdks.ad.channel.mobigame.HouseTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** One test, as the video's cache (files and preferences) does not outlive a Robolectric test. */
@RunWith(RobolectricTestRunner.class)
public class HouseVideoTest {

	/** The server config's rewarded position for the house channel (gmg) alone. */
	private static final int POSITION = -18;
	/**
	 * The package that both the end card's store link and the extra server entry point to.
	 */
	private static final String GAME = "com.obtalor.tankwar";
	/**
	 * These are installed before launch, so none of their ad, end or video files may ever be
	 * fetched.
	 */
	private static final String[] INSTALLED = {"com.obtalor.fishing", "com.obtalor.racing"};

	/**
	 * The create listener overwrites this with each new MediaPlayer, so after a pause and resume
	 * it holds the replacement while a local variable keeps the paused one.
	 */
	private MediaPlayer player;
	/** The device's player keeps seeking, so a clip does not start by itself. */
	private boolean holdSeeks = false;

	@Test
	public void rewardedVideoPlaysWithMuteThenEndCardAndRewardsAlsoWithTheEndCardGone() throws Exception {
		// the device's player: the served clip is empty, so it ends as soon as it starts
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(0, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player = created;
				// The flag is read when a player is created, so it only affects players made after
				// it is set; the first show's player seeks normally and can end without help.
				if (holdSeeks) {
					shadow.setSeekDelay(-1);
				}
			}
		});
		for (String pkg : INSTALLED) {
			HouseTesting.install(pkg);
		}
		// the server also offers a video whose link's file name has no extension
		GameServer.start();
		// Keeps the endpoint that GameServer.start registered, so the replacement can reuse its
		// answer and append only one entry to the data array.
		final GameServer.Endpoint houseAds = ReflectionHelpers.<Map<String, GameServer.Endpoint>>getStaticField(
				GameServer.class, "endpoints").get("/apporder/gmgadissue");
		GameServer.on("/apporder/gmgadissue", new GameServer.Endpoint() {
			public String answer(GameServer.Request r) throws Exception {
				JSONObject answer = new JSONObject(houseAds.answer(r));
				answer.getJSONArray("data").put(new JSONObject().put("image", "http://assets.example/house/trailer.png")
						.put("video_link", "http://assets.example/house/trailer").put("issue_link", GAME).put("ad_type", 1));
				return answer.toString();
			}
		});
		StartGame.launch();
		// Launching starts the downloads; the long wait lets every offered image, end card and
		// clip arrive before a video reports ready.
		assertTrue(StartGame.settle(150000, new Callable<Boolean>() {
			public Boolean call() {
				return MobiGame.IsVideoReady();
			}
		}));

		for (String pkg : INSTALLED) {
			for (String kind : new String[]{"ad", "end", "video"}) {
				assertEquals("installed games are never offered", 0, HouseTesting.requests(pkg, kind));
			}
		}

		// The SDK only records the activity start, so started() picks up that intent and
		// Robolectric builds and sets up the activity from it.
		AdSDKApi.ShowWithCallbackName(POSITION, "HouseVideo");
		ActivityController<MobiVideoActivity> video = Robolectric.buildActivity(MobiVideoActivity.class,
				started(MobiVideoActivity.class.getName())).setup();
		ViewGroup playing = page(video, 0), endCard = page(video, 1);
		// Nothing creates the SurfaceView's surface under Robolectric, so the test fires the
		// callbacks the page registered.
		createSurface(playing);
		ImageView mute = (ImageView) playing.getChildAt(2);
		// The icon is checked by the resource id its drawable came from: muteon at full volume,
		// muteoff at volume 0, then back to volume 1 on the second click.
		assertEquals(drawable("muteon"), Shadows.shadowOf(mute.getDrawable()).getCreatedFromResId());
		mute.performClick();
		assertEquals(0f, Shadows.shadowOf(player).getLeftVolume(), 0f);
		assertEquals(drawable("muteoff"), Shadows.shadowOf(mute.getDrawable()).getCreatedFromResId());
		mute.performClick();
		assertEquals(1f, Shadows.shadowOf(player).getLeftVolume(), 0f);

		// The clip has zero length, so it ends right after it starts and the playing page is
		// hidden; 3 s bounds that wait.
		assertTrue(StartGame.settle(3000, new Callable<Boolean>() {
			public Boolean call() {
				return playing.getVisibility() == View.GONE;
			}
		}));
		assertEquals(View.VISIBLE, endCard.getVisibility());
		assertNotNull(((ImageView) endCard.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) endCard.getChildAt(1)).getDrawable());
		// Child 0 of the end card opens the store; child 1 closes the page.
		endCard.getChildAt(0).performClick();
		assertEquals("market://details?id=" + GAME, started("market:").getDataString());
		endCard.getChildAt(1).performClick();
		assertTrue(video.get().isFinishing());
		// Runs the rest of the lifecycle before checking that the reward callback reached
		// UnityPlayer.sent.
		video.pause().stop().destroy();
		assertSent("HouseVideo", "OnSuccess", "1");

		// paused and resumed, the clip goes on in a new player and the paused one is released; it ends while
		// the progress bar runs, and the end card is gone from the cache: the page closes
		AdSDKApi.ShowWithCallbackName(POSITION, "HouseVideoNoEndCard");
		Intent intent = started(MobiVideoActivity.class.getName());
		// The intent carries the cached end-card path; deleting the file before the activity is
		// built leaves the page with no end card to show.
		File image = new File(intent.getStringExtra(MobiVideoActivity.PARAM_IMAGE_PATH));
		assertTrue(image.delete());
		// Set before building, so this activity's player never finishes a seek by itself and the
		// clip cannot start or end on its own.
		holdSeeks = true;
		video = Robolectric.buildActivity(MobiVideoActivity.class, intent).setup();
		createSurface(page(video, 0));
		StartGame.settle(100, null);
		MediaPlayer paused = player;
		video.pause().resume();
		StartGame.settle(100, null);
		// State END means the paused player was released rather than reused.
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(paused).getState());
		// With seeks held, the test fires prepared and then completion itself, so the clip ends
		// while the progress bar is still running.
		Shadows.shadowOf(player).invokePreparedListener();
		Shadows.shadowOf(player).invokeCompletionListener();
		StartGame.settle(500, null);
		// With the end-card file gone, the page finishes instead of switching to the end card.
		assertTrue(video.get().isFinishing());
		video.pause().stop().destroy();
		assertSent("HouseVideoNoEndCard", "OnSuccess", "1");
	}

	/**
	 * The content view's first child is the page root; index 0 is the playing page and index 1 the
	 * end card.
	 */
	private static ViewGroup page(ActivityController<MobiVideoActivity> video, int index) {
		ViewGroup root = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(index);
	}

	/** The device creates the video's surface once the page is on screen. */
	private static void createSurface(ViewGroup playing) {
		SurfaceView surface = (SurfaceView) playing.getChildAt(0);
		// Calls surfaceCreated on every callback registered with the surface's holder.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	/**
	 * getIdentifier returns 0 for an unknown name, which would make the drawable checks fail.
	 */
	private static int drawable(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
				RuntimeEnvironment.getApplication().getPackageName());
	}
}
