/*
 * Drives the game's ad API the way a Unity script would. It checks the answers the game sends to
 * UnityPlayer and the play logs at /apporder/addIosLog. @Before runs once: it sets the
 * reloadNative remote-config value, registers the Facebook app package and launches the game. It
 * then waits up to 90000 until every network can play its video and, where it has one, its
 * interstitial, and until AdMob and Facebook can play natives. The tests share one launched game,
 * so play counts, caps, cooldowns and views carry over from test to test.
 */
package com.games.gp.sdks.ad;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {

	/**
	 * The server's channels in its order; its config gives channel i the positions 10+i (ad) and -10-i (video).
	 * Only the network test shows AdMob's rewarded video, which AdMobManager loads once.
	 */
	private static final String[] NETWORKS = {"admob", "facebook", "applovin", "unity", "ironsource", "vungle", "adcolony", "mobvista"};

	/**
	 * Static, so the setup in start runs once for all tests.
	 */
	private static boolean started = false;
	/**
	 * Counter behind the callback object names, shared by every test so each name is used once.
	 */
	private static int calls = 0;

	@Before
	public void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		FirebaseRemoteConfig.setServerValue("reloadNative", "true");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		StartGame.launch();
		assertTrue(StartGame.settle(90000, new Callable<Boolean>() {
			public Boolean call() {
				for (String name : NETWORKS) {
					ChannelType channel = ChannelType.parseType(name);
					// Parsed as (has interstitial and can't play it) or can't play video, so a
					// network without an interstitial type is only waited on for video.
					if (channel.Manager().hasAdType(PushType.AD) && !PushPoolManager.checkChannelCanPlay(channel, PushType.AD)
							|| !PushPoolManager.checkChannelCanPlay(channel, PushType.Video)) {
						return false;
					}
				}
				return PushPoolManager.checkChannelCanPlay(ChannelType.admob, PushType.Native)
						&& PushPoolManager.checkChannelCanPlay(ChannelType.facebook, PushType.Native);
			}
		}));
		//the game's AdColony video zone is a rewarded one on AdColony's dashboard
		AdColony.setRewardedZones(PushPoolManager.findUnits(ChannelType.adcolony, PushType.Video).get(0));
	}

	/** Asks for an ad at the position as a Unity script does; returns the game's answer "method message". */
	static String show(int position) throws Exception {
		// Pre-increment gives AdObject1, AdObject2 and so on, so no two calls wait on the same
		// name.
		String object = "AdObject" + (++calls);
		AdSDKApi.ShowWithCallbackName(position, object);
		return answer(object);
	}

	public static String answer(final String object) throws Exception {
		// Fails with the object name as message if no answer comes within 20000.
		assertTrue(object, StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() {
				return sentTo(object) != null;
			}
		}));
		return sentTo(object);
	}

	private static String sentTo(String object) {
		// Locks the same list the game appends to, so the loop never sees it mid-change.
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				if (m[0].equals(object)) {
					// Each entry holds object, method and message; the answer joins the last two,
					// such as "OnSuccess 0".
					return m[1] + " " + m[2];
				}
			}
		}
		return null;
	}

	@Test
	public void anInterstitialPlaysAndCounts() throws Exception {
		// Counted before the show, so the check holds whatever earlier tests played at position 0.
		int played = PushController.getAdPlayedTimesToDayAtPosition(0);
		assertEquals("OnSuccess 0", show(0));
		assertEquals(played + 1, PushController.getAdPlayedTimesToDayAtPosition(0));
		// The playing flag must drop once the ad ends, or the next request would answer OnPlaying.
		assertFalse(DataCenter.getIsADPlaying());
	}

	@Test
	public void everyNetworkShowsThroughItsStandInAndLogsThePlay() throws Exception {
		for (int i = 0; i < NETWORKS.length; i++) {
			if (ChannelType.parseType(NETWORKS[i]).Manager().hasAdType(PushType.AD)) {
				// Interstitials answer type 0 and videos type 1; for example, facebook at index 1
				// uses positions 11 and -11.
				assertEquals(NETWORKS[i], "OnSuccess 0", show(10 + i));
				assertPlayLogged(NETWORKS[i], 10 + i);
			}
			assertEquals(NETWORKS[i], "OnSuccess 1", show(-10 - i));
			assertPlayLogged(NETWORKS[i], -10 - i);
		}
		//AdMob's rewarded video tells both its end and its reward: one play, logged once
		StartGame.settle(1000, null);
		// The extra second gives a second log time to arrive, in case each of the two events
		// logged one.
		assertEquals(1, playLogs("admob", -10));
	}

	private static void assertPlayLogged(final String channel, final int position) throws Exception {
		assertTrue(channel + " " + position, StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return playLogs(channel, position) > 0;
			}
		}));
	}

	private static int playLogs(String channel, int position) {
		int n = 0;
		for (GameServer.Request r : GameServer.received("/apporder/addIosLog")) {
			// A play log names the channel in type, the position in site and success as result 1.
			if (channel.equals(r.params.get("type")) && String.valueOf(position).equals(r.params.get("site"))
					&& "1".equals(r.params.get("result"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aConsentingUserIsNotFlaggedAsAMinorToAppLovin() throws Exception {
		assertTrue(AdSDKApi.getGDPRStatus());
		// AppLovin's static age flag is read by reflection; with consent given it must be false.
		Field flag = AppLovinPrivacySettings.class.getDeclaredField("isAgeRestrictedUser");
		flag.setAccessible(true);
		assertFalse(flag.getBoolean(null));
	}

	@Test
	public void dailyCapAndCdHoldEvenWhenAnAdIsReady() throws Exception {
		assertEquals("OnSuccess 0", show(1));
		// The second ask at position 1 is refused even though an ad is loaded, so the daily cap is
		// checked before readiness.
		assertEquals("OnLimit 0", show(1));
		assertEquals("OnSuccess 0", show(0));
		// Position 0 has just played, so position 2 answers OnCD with the seconds left after the
		// underscore.
		String cd = show(2);
		assertTrue(cd, cd.startsWith("OnCD 0_"));
		// For example, "OnCD 0_27.5" gives 27.5, which must lie in (0, 30].
		float left = Float.parseFloat(cd.substring("OnCD 0_".length()));
		assertTrue(cd, left > 0 && left <= 30);
	}

	@Test
	public void vipSkipsInterstitialsButNotRewardedVideos() throws Exception {
		// VIP is a global flag, so it is reset in finally for the other tests.
		AdSDKApi.SetIsVip(true);
		try {
			assertTrue(AdSDKApi.IsVip());
			assertEquals("OnVIPSkip 0", show(0));
			// Position -12 is the applovin video, index 2 in NETWORKS; VIP doesn't skip it.
			assertEquals("OnSuccess 1", show(-12));
		} finally {
			AdSDKApi.SetIsVip(false);
		}
	}

	@Test
	public void aRequestWhileAnInterstitialPlaysIsAnsweredOnPlaying() throws Exception {
		String first = "AdObject" + (++calls);
		AdSDKApi.ShowWithCallbackName(0, first);
		// Runs main-looper tasks one at a time, at most 1000, until the first ad is marked
		// playing, so that the second request is made while it plays.
		for (int i = 0; i < 1000 && !DataCenter.getIsADPlaying(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
		}
		final List<String> second = new ArrayList<String>();
		// The Java callback is answered before Show returns, so the list already holds OnPlaying
		// with no settle.
		AdSDKApi.Show(0, new Answers(second));
		assertEquals("[OnPlaying 0]", second.toString());
		// The first request still ends normally.
		assertEquals("OnSuccess 0", answer(first));
		assertFalse(DataCenter.getIsADPlaying());
	}

	@Test
	public void nativeAdsShowAndHideAndAReloadTakesOnlyItsOwnView() throws Exception {
		View admobView = null;
		View facebookView = null;
		// Up to four shows, stopping once both channels' views have been seen and Facebook is the
		// current native channel; the channel used can differ from show to show.
		for (int i = 0; i < 4 && (admobView == null || facebookView == null || BaseChannel.mCurrentNativeChannel != FacebookManager.getInstance()); i++) {
			String object = "AdObject" + (++calls);
			AdSDKApi.ShowNative(0, 100, 200, 0xFF336699, object);
			// Natives answer with type 6.
			assertEquals("OnSuccess 6", answer(object));
			// The shown view is looked up by the current channel's native unit id.
			View view = NativeManager.getNativeView(BaseChannel.mCurrentNativeChannel.getStatus(PushType.Native).mPushItem.mUnitId);
			assertSame(NativeManager.getNativeContainer(), view.getParent());
			assertEquals(View.VISIBLE, view.getVisibility());
			if (BaseChannel.mCurrentNativeChannel == AdMobManager.getInstance()) {
				admobView = view;
			} else {
				facebookView = view;
			}
		}
		assertSame(FacebookManager.getInstance(), BaseChannel.mCurrentNativeChannel);

		AdSDKApi.HideNative();
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return NativeManager.getNativeContainer().getVisibility() == View.GONE;
			}
		}));
		// The reload turned on by reloadNative takes out only the shown Facebook view; the AdMob
		// view loaded earlier keeps its place in the container.
		assertNull(facebookView.getParent());
		assertSame(NativeManager.getNativeContainer(), admobView.getParent());

		//the view rebuilt by that reload is not shown yet when the game hides the native ad again
		final String unit = FacebookManager.getInstance().getStatus(PushType.Native).mPushItem.mUnitId;
		// Waits until getNativeStatus reports the Facebook unit true again after its rebuild.
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return NativeManager.getNativeStatus(unit);
			}
		}));
		AdSDKApi.HideNative();
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Hiding again must leave the rebuilt view loaded and outside the container.
				return NativeManager.getNativeStatus(unit) && NativeManager.getNativeView(unit).getParent() == null;
			}
		}));
	}

	@Test
	public void bannersShowAtTheAskedEdgeAndHideAndResume() throws Exception {
		// Two asks at the top, then two at the bottom; each banner answers with type 2.
		boolean[] tops = {true, true, false, false};
		for (boolean top : tops) {
			String object = "AdObject" + (++calls);
			AdSDKApi.ShowBanner(0, top, object);
			assertEquals("OnSuccess 2", answer(object));
		}
		ViewGroup container = BannerManager.getBannerContainer();
		// Two views, each placed by the last edge asked for, the bottom.
		assertEquals(2, container.getChildCount());
		for (int i = 0; i < container.getChildCount(); i++) {
			int[] rules = ((RelativeLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).getRules();
			// A rule of 0 is unset, so each view must be bottom-aligned and not top-aligned.
			assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && rules[RelativeLayout.ALIGN_PARENT_TOP] == 0);
		}
		assertTrue(AdSDKApi.HasBannerShow());

		AdSDKApi.HideBanner();
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return !AdSDKApi.HasBannerShow();
			}
		}));
		AdSDKApi.ResumeBanner();
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return AdSDKApi.HasBannerShow();
			}
		}));
	}

	/** The answers a Java caller of Show gets, as "method type". */
	private static class Answers implements AdResultCallback {
		private final List<String> list;

		Answers(List<String> list) {
			this.list = list;
		}

		public void OnGMGWallReward(float value) { list.add("OnGMGWallReward " + value); }
		public void OnSuccess(int type) { list.add("OnSuccess " + type); }
		public void OnFail(int type) { list.add("OnFail " + type); }
		public void OnCD(float leftSeconds, int type) { list.add("OnCD " + type); }
		public void OnLimit(int type) { list.add("OnLimit " + type); }
		public void OnVIPSkip(int type) { list.add("OnVIPSkip " + type); }
		public void OnNoData(int type) { list.add("OnNoData " + type); }
		public void OnPlaying(int type) { list.add("OnPlaying " + type); }
	}
}
