/*
 * Drives the WXApi share calls the way the game does, then acts out Android's and WeChat's side by
 * hand. For each share, shared() waits for the WXEntryActivity start the SDK made and creates that
 * page. It then creates the answer page WeChat started and reads the request from
 * WXAPIFactory.sent(). WXAPIFactory.setNextResult picks the error code WeChat's answer carries.
 * Results reach the game as [object, method, message] arrays in UnityPlayer.sent, which answer()
 * consumes and find() only reads. One logged-in game activity serves every test, so messages left
 * over by one share can still be in the list for the next.
 */
package com.obtalor.wxsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.MainActivity;
import com.obtalor.xiongdakuaipao.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.WxEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat share as the game and the SDK's pages call it, through WXEntryActivity and the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WXApiTest {
	/**
	 * These values are compared with req.scene: in the WeChat SDK 0 sends to a chat and 1 to
	 * Moments.
	 */
	private static final int WX_SCENE_SESSION = 0, WX_SCENE_TIMELINE = 1;
	/**
	 * Static, so startGame launches the logged-in game only while this field is still null.
	 */
	private static Activity game;

	@Before
	public void startGame() throws Exception {
		if (game == null) {
			game = StartGame.launchLoggedIn();
		}
		// what the game's cha.chg gives a packed game; the asset is not shipped here
		Global.gameId = "1151";
		Global.channelId = "1000001";
	}

	@Test
	public void shareWeiXinSharesEntryZeroWithTheScoreAndRewardsOnceADay() throws Exception {
		// Set again before each share that should succeed, as at the second share below.
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		WXApi.shareWeiXin(game, 1234, "onShare");
		SendMessageToWX.Req req = shared();
		// "1" is the share result, and the reward comes as its own giveUserReward message.
		assertEquals("1", answer("onShare"));
		assertEquals("{\"gold\":100}", answer("giveUserReward"));
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl
				.startsWith("http://api.example/share/page?app_id=1151&type=0&uuid="));
		assertEquals("我在熊大快跑跑了1234米，来挑战我！", req.message.description);
		assertEquals(WX_SCENE_SESSION, req.scene);
		// the server's icon is far over the 28 KB the thumbnail may take
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 28 * 1024);

		// an icon that stays over 28 KB even at the lowest JPEG quality is still shared
		WxEndpoints.image("/1151/share_icon.png", 1000, 1000);
		// A second successful share within the same test, checked against the test name's
		// once-a-day rule.
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		WXApi.shareWeiXin(game, 99, "onShareAgain");
		req = shared();
		assertEquals("我在熊大快跑跑了99米，来挑战我！", req.message.description);
		assertTrue(req.message.thumbData.length > 0);
		assertEquals("1", answer("onShareAgain"));
		// The share still answers "1" but gives no second reward.
		assertNull(find("giveUserReward"));
	}

	@Test
	public void aCancelledOrRefusedShareAnswersZeroWithoutReward() throws Exception {
		// No result is set before this share, and the test expects "0", the same answer as the
		// refused share below.
		WXApi.shareWeiXin(game, 5, "onShareCancelled");
		shared();
		assertEquals("0", answer("onShareCancelled"));
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_AUTH_DENIED);
		WXApi.shareWeiXin(game, 5, "onShareDenied");
		shared();
		assertEquals("0", answer("onShareDenied"));
		assertNull(find("giveUserReward"));
	}

	@Test
	public void shareToWxOfAServerTypeSharesItsEntryWithTheMessageToMoments() throws Exception {
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		// true sends to Moments (scene 1), and type 5 shows up as type=5 in the page URL.
		WXApi.shareToWx(game, true, 5, "第3关");
		SendMessageToWX.Req req = shared();
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl
				.startsWith("http://api.example/share/page?app_id=1151&type=5&"));
		assertEquals("熊大快跑活动：第3关", req.message.description);
		assertEquals(WX_SCENE_TIMELINE, req.scene);
		assertNotNull(req.message.thumbData);
		assertEquals("{\"gold\":20}", answer("giveUserReward"));
	}

	@Test
	public void shareToWxSharesAnImageOfTheGamesImageHostOrALocalOne() throws Exception {
		// Serves a 200x120 image at this path. The call at 141 shows that it returns the image's
		// URL.
		WxEndpoints.image("/1151/rank.png", 200, 120);
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		// A bare file name is downloaded and saved under share/img, as the next two asserts check.
		WXApi.shareToWx(game, false, 3, "rank.png");
		WXImageObject remote = (WXImageObject) shared().message.mediaObject;
		assertTrue(remote.imagePath.endsWith("/share/img/rank.png"));
		assertTrue(new File(remote.imagePath).length() > 0);
		// no reward of an earlier share's entry
		assertNull(find("giveUserReward"));

		File local = new File(game.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(local);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A full local path is shared as it is, not downloaded.
		WXApi.shareToWx(game, false, 4, local.getPath());
		SendMessageToWX.Req req = shared();
		assertEquals(local.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void sdkShareToWxSharesAPageWithItsRewardOrAnImageFromItsUrl() throws Exception {
		WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK);
		WXApi.sdkShareToWx(game, true, WXEntryActivity.SHARE_SDK_ACTIVITY_WEP_PAGE_TYPE, "端午活动", "快来参加",
				"http://api.example/activity/10", "{\"gem\":5}");
		SendMessageToWX.Req page = shared();
		assertEquals("http://api.example/activity/10", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
		assertEquals("端午活动", page.message.title);
		assertNotNull(page.message.thumbData);
		assertEquals("{\"gem\":5}", answer("giveUserReward"));

		String url = WxEndpoints.image("/ads/banner9.png", 160, 90);
		// The ad image type uses the shorter overload, with the image URL as the last argument.
		WXApi.sdkShareToWx(game, false, WXEntryActivity.SHARE_SDK_AD_IMG_TYPE, "", url);
		assertTrue(((WXImageObject) shared().message.mediaObject).imagePath.endsWith("/share/img/banner9.png"));
	}

	@Test
	public void checkWXShareSeesTheAppKeyButWithoutTheGameConfigNoShareStarts() throws Exception {
		assertTrue(WXApi.checkWXShare(game));
		assertEquals("wx0a1b2c3d4e5f6a7b", Global.appId);
		Global.gameId = "";
		Global.channelId = "";
		WXApi.shareWeiXin(game, 10, "onShareNoConfig");
		// Without gameId and channelId no share page is started. The test waits only 1 s because
		// it expects nothing.
		assertNull(started(gameStarts(), 1000));
	}

	@Test
	public void theDemoScreenOpens() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = (ViewGroup) demo.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}

	/**
	 * Android's and WeChat's part of a share: creates the share page the SDK started (from the game's
	 * activity), then WeChat's answer page; returns the request WeChat got.
	 */
	private static SendMessageToWX.Req shared() throws Exception {
		// Counted first, so the request this share adds sits at index before.
		int before = WXAPIFactory.sent().size();
		Intent page = started(gameStarts(), 15000);
		assertNotNull("no share page", page);
		Robolectric.buildActivity(WXEntryActivity.class, page).setup();
		Intent answer = started(Shadow.extract(ShadowInstrumentation.getInstrumentation()), 15000);
		assertNotNull("nothing sent to WeChat", answer);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		List<?> sent = WXAPIFactory.sent();
		// Exactly one request per share. A second send would move the one returned.
		assertEquals(before + 1, sent.size());
		return (SendMessageToWX.Req) sent.get(before);
	}

	/** Robolectric records the starts from the game's activity on the instrumentation it was made with. */
	private static Object gameStarts() {
		// Read by reflection because Activity keeps its instrumentation in this non-public field.
		return Shadow.extract(ReflectionHelpers.getField(game, "mInstrumentation"));
	}

	private static Intent started(final Object shadowInstrumentation, long millis) throws Exception {
		final Intent[] found = new Intent[1];
		// settle gives the callable up to millis to report true. The test at 153 relies on getting
		// null back after that time.
		StartGame.settle(millis, new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains the recorded starts and stops at the first start of WXEntryActivity.
				// Starts of other activities taken off on the way are dropped.
				while (found[0] == null
						&& (i = ReflectionHelpers.callInstanceMethod(shadowInstrumentation, "getNextStartedActivity")) != null) {
					if (i.getComponent() != null && WXEntryActivity.class.getName().equals(i.getComponent().getClassName())) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The message the game got on this method of "SDKLinkUI", taken off the list. */
	private static String answer(String method) {
		String[] m = find(method);
		assertNotNull("no answer on " + method, m);
		assertEquals("SDKLinkUI", m[0]);
		// Removed so that a later answer() or find() on the same method sees the next message, not
		// this one.
		UnityPlayer.sent.remove(m);
		return m[2];
	}

	private static String[] find(String method) {
		// The list stays locked while it is walked, so an add during the loop cannot break the
		// iteration.
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				// m[1] is the method name, m[0] the receiving object and m[2] the message.
				if (method.equals(m[1])) {
					return m;
				}
			}
		}
		return null;
	}
}
