/*
 * Checks how each ad network behaves under a server config that has rewarded videos only. @Before
 * runs once: it registers the Facebook app package, serves config() for the ad-config path,
 * launches the game and waits until AdMob, Facebook and ironSource can each play video. The first
 * test swaps a network's listener for a reflection proxy that drops the events of a finished
 * video, expects OnFail, and then reloads Facebook's unit and plays it. The others check that
 * AdMob readiness is tracked per unit and that channel names resolve under a Turkish locale.
 */
package com.games.gp.sdks.ad;

import android.content.pm.PackageInfo;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

import example.StartGame;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad networks' own rules, under a config of rewarded videos only: two AdMob units, Facebook and ironSource (positions -1, -2, -3). */
@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest {

	private static final String[] ADMOB = {"admob/video/1", "admob/video/2"};
	private static final String FACEBOOK = "facebook/video";

	/**
	 * Static, so the server setup and launch happen once for all tests in the class.
	 */
	private static boolean started = false;

	@Before
	public void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Registers a package under the Facebook app's name with the test package manager before
		// launch, so the game finds it installed.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		GameServer.start();
		// Registered before launch so that the game's first config fetch already gets this config.
		GameServer.on("/Adapi/getGpAdConfig", new GameServer.Endpoint() {
			public String answer(GameServer.Request r) throws Exception {
				return config();
			}
		});
		StartGame.launch();
		// Up to 60000 for all three channels to report a playable video.
		assertTrue(StartGame.settle(60000, new Callable<Boolean>() {
			public Boolean call() {
				return PushPoolManager.checkChannelCanPlay(ChannelType.admob, PushType.Video)
						&& PushPoolManager.checkChannelCanPlay(ChannelType.facebook, PushType.Video)
						&& PushPoolManager.checkChannelCanPlay(ChannelType.ironsource, PushType.Video);
			}
		}));
	}

	/**
	 * The four units get priorities 1 to 4 by their order, a daily cap of 20 and two loops each.
	 */
	private static String config() throws Exception {
		String[][] units = {{"admob", ADMOB[0]}, {"admob", ADMOB[1]}, {"facebook", FACEBOOK}, {"ironsource", "ironsource/video"}};
		JSONArray channels = new JSONArray();
		JSONArray items = new JSONArray();
		for (int i = 0; i < units.length; i++) {
			channels.put(new JSONObject().put("channel", units[i][0]).put("app_id", units[i][0] + "-app").put("app_key", "key"));
			items.put(new JSONObject().put("channel", units[i][0]).put("ad_type", "video").put("unit_id", units[i][1])
					.put("priority", i + 1).put("max_day", 20).put("max_loop", 2));
		}
		JSONArray advance = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			// Trace: i = 1, 2, 3 gives position -1 to admob (units[1]), -2 to facebook and -3 to
			// ironsource.
			advance.put(new JSONObject().put("position", -i).put("ad_type", "video").put("channel", units[i][0]));
		}
		JSONObject data = new JSONObject().put("channels", channels).put("items", items)
				.put("pop_type", new JSONObject().put("video", 0)).put("advance", advance);
		return new JSONObject().put("status", 1).put("data", data).toString();
	}

	@Test
	public void aRewardedVideoClosedBeforeItsEndAnswersFailAndAReloadLoadsItAgain() throws Exception {
		// The AdMob video object whose listener field closedEarly swaps.
		Object admob = MobileAds.getRewardedVideoAdInstance(null);
		// Dropping both the completed and the rewarded events leaves the video as closed before
		// its end, so position -1 answers OnFail with type 1.
		assertEquals("OnFail 1", closedEarly(-1, admob, admob.getClass(), "listener", "onRewardedVideoCompleted", "onRewarded"));
		// The Facebook channel keeps its video view object in Redis under a key built from the ad
		// type and the unit.
		Object facebook = Redis.getKey("facebook_Video_" + FACEBOOK + "__view");
		assertEquals("OnFail 1", closedEarly(-2, facebook, facebook.getClass(), "listener", "onRewardedVideoCompleted"));
		// IronSource's listener field is read from the class with a null instance, which works
		// because the field is static.
		assertEquals("OnFail 1", closedEarly(-3, null, IronSource.class, "rewardedListener", "onRewardedVideoAdEnded", "onRewardedVideoAdRewarded"));

		// After the early close, the Facebook unit stays not ready until it is reloaded.
		assertFalse(FacebookManager.getInstance().isReady(item(FACEBOOK)));
		FacebookManager.getInstance().reloadAd(PushType.Video, FACEBOOK);
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return FacebookManager.getInstance().isReady(item(FACEBOOK));
			}
		}));
		// With its real listener restored, the reloaded video plays through to OnSuccess.
		assertEquals("OnSuccess 1", AdSDKApiTest.show(-2));
	}

	/** Shows the video at the position while the stand-in's listener misses the events of a video seen to its end. */
	private static String closedEarly(int position, Object sdk, Class<?> type, String field, final String... ends) throws Exception {
		// The field is reached by reflection; with a null sdk, f.get and f.set work only on a
		// static field.
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		final Object listener = f.get(sdk);
		// The proxy implements the field's declared type and forwards every call to the saved
		// listener, except the names in ends, which return null and so are dropped. That needs
		// each dropped callback to return void.
		f.set(sdk, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[]{f.getType()}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				return Arrays.asList(ends).contains(m.getName()) ? null : m.invoke(listener, args);
			}
		}));
		try {
			return AdSDKApiTest.show(position);
		} finally {
			// Restored in finally, so later shows get the real listener even if show throws.
			f.set(sdk, listener);
		}
	}

	/**
	 * Builds just the fields isReady reads; any unit not starting with admob is taken as a
	 * Facebook unit.
	 */
	private static PushItem item(String unit) {
		PushItem item = new PushItem();
		item.mType = PushType.Video;
		item.mChannel = unit.startsWith("admob") ? ChannelType.admob : ChannelType.facebook;
		item.mUnitId = unit;
		return item;
	}

	@Test
	public void theOneAdMobVideoObjectIsReadyOnlyForTheUnitItLoaded() throws Exception {
		AdMobManager.getInstance().reloadAd(PushType.Video, ADMOB[0]);
		assertTrue(StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				return AdMobManager.getInstance().isReady(item(ADMOB[0]));
			}
		}));
		// Both units share the one AdMob video object, but only the unit that loaded it counts as
		// ready.
		assertFalse(AdMobManager.getInstance().isReady(item(ADMOB[1])));
	}

	@Test
	public void aChannelNameWithACapitalIResolvesOnATurkishDevice() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(ChannelType.ironsource, ChannelType.parseType("IronSource"));
		} finally {
			// Restored in finally because the default locale is global to the JVM.
			Locale.setDefault(locale);
		}
	}
}
