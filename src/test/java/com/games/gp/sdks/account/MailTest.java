/*
 * Checks the mail box against five configured mails of different types: listing and closing,
 * claiming a reward only once, buttons that open a page, the store or a game panel, a mail with no
 * page, and an app that has no launcher. The mails are set and the game launched once per class,
 * then the setup waits until MailBiz holds all five. openMail opens the box from a thread of its
 * own, as the game does, and taps a position; the box closes and the detail dialog shows.
 * UnityPlayer.sent is read as entries of method name at index 1 and argument at index 2.
 */
package com.games.gp.sdks.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.AccountEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
	/**
	 * Static so that only the first case sets the mails and launches the game.
	 */
	private static boolean started = false;
	/**
	 * An instance field, and JUnit makes a new instance per case, so each case counts closes from
	 * 0.
	 */
	private final int[] closed = {0};

	static JSONObject mail(int id, int type, String title, String content, String value) throws Exception {
		return new JSONObject().put("id", id).put("type", type).put("title", title).put("content", content).put("value", value);
	}

	@Before
	public void start() throws Exception {
		if (!started) {
			started = true;
			// Positions 0 to 4 follow this order: gift, news page, no page, store app, lucky
			// wheel. The cases open mails by these positions.
			AccountEndpoints.mails = new JSONArray().put(mail(1, 2, "Gift", "<b>100 coins</b>", "{\"coin\":100}"))
					.put(mail(2, 3, "News", "Read the news", "http://api.gamehub.example/news"))
					.put(mail(3, 4, "Event", "No page yet", ""))
					.put(mail(4, 5, "New game", "Try it", "com.android.vending;com.obtalor.racing"))
					.put(mail(5, 11, "Lucky wheel", "Spin it", ""));
			StartGame.launch();
			assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
				public Boolean call() {
					return MailBiz.getInstance().getMails().size() == 5;
				}
			}));
		}
	}

	/** Opens the mail box as the game does and taps the mail at that place; returns the mail's dialog. */
	private MailDetailDialog openMail(int position) throws Exception {
		// The box is opened from a separate thread, which is joined, and the main looper is then
		// run so the dialog shows.
		UiViews.asGame(new Runnable() {
			public void run() {
				RALVATIX.showMailDialog(new MailCloseListener() {
					public void onClose() {
						closed[0]++;
					}
				});
			}
		});
		MailDialog box = UiViews.showing(MailDialog.class);
		ListView list = (ListView) box.findViewById(Res.id.listview);
		// Item id is set to the position; the view is null because only the position and id are
		// needed.
		list.performItemClick(null, position, position);
		assertFalse(box.isShowing());
		return UiViews.showing(MailDetailDialog.class);
	}

	/**
	 * Scans every entry and returns the argument of the most recent one with that method, or null
	 * if none was sent.
	 */
	private static String lastSent(String method) {
		String last = null;
		for (String[] m : UnityPlayer.sent) {
			if (m[1].equals(method)) {
				last = m[2];
			}
		}
		return last;
	}

	@Test
	public void theMailBoxListsTheMailAndClosingTellsTheGame() throws Exception {
		// The mail count was sent to the game during startup.
		assertNotNull(lastSent("onMailCountChanged"));
		RALVATIX.showMailDialog(new MailCloseListener() {
			public void onClose() {
				closed[0]++;
			}
		});
		UiViews.idle();
		MailDialog box = UiViews.showing(MailDialog.class);
		ListView list = (ListView) box.findViewById(Res.id.listview);
		assertEquals(5, list.getAdapter().getCount());
		// The first tappable ImageView is the box's close icon; the listener must fire exactly
		// once.
		UiViews.tappable(box, ImageView.class, 0).performClick();
		assertFalse(box.isShowing());
		assertEquals(1, closed[0]);
	}

	@Test
	public void claimingGivesTheRewardOnceAndTheMailIsReadFromThenOn() throws Exception {
		int unread = RALVATIX.getNeverReadMailNum();
		MailDetailDialog detail = openMail(0);
		UiViews.tappable(detail, Button.class, 0).performClick();
		UiViews.idle();
		// The mail's value reaches the game unchanged as the reward.
		assertEquals("{\"coin\":100}", lastSent("giveUserReward"));
		assertFalse(detail.isShowing());
		assertEquals(1, closed[0]);
		assertEquals(unread - 1, RALVATIX.getNeverReadMailNum());
		assertEquals("" + (unread - 1), lastSent("onMailCountChanged"));
		// Mails are saved as a JSON array under "mail" in "mail_file"; entry 0 is the gift, now
		// marked read and rewarded.
		JSONObject saved = new JSONArray(Global.gameContext.getSharedPreferences("mail_file", 0)
				.getString("mail", "[]")).getJSONObject(0);
		assertEquals(1, saved.getInt("isRead"));
		assertEquals(1, saved.getInt("isReward"));

		// Marks how many messages were sent so far, so that only later ones are checked for a
		// second reward.
		int rewards = UnityPlayer.sent.size();
		detail = openMail(0);
		UiViews.tappable(detail, Button.class, 0).performClick();
		assertEquals("Reward already received", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isShowing());
		for (String[] m : UnityPlayer.sent.subList(rewards, UnityPlayer.sent.size())) {
			assertFalse(m[1].equals("giveUserReward"));
		}
	}

	@Test
	public void theMailButtonsOpenWhatTheMailNames() throws Exception {
		// Installs a package with the store's name, which the store mail's intent then targets.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		Shadows.shadowOf(Global.gameContext.getPackageManager()).installPackage(store);
		// Drains earlier started activities so that the next read is from this tap.
		while (UiViews.nextStarted() != null) {
		}
		MailDetailDialog detail = openMail(1);
		UiViews.tappable(detail, Button.class, 0).performClick();
		Intent page = UiViews.nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http://api.gamehub.example/news?"));
		assertTrue(page.getDataString().contains("&token=" + RALVATIX.getToken()));
		// The news page opens as a plain view intent with no package set, and the token is added
		// to its query.
		assertNull(page.getPackage());
		assertFalse(detail.isShowing());

		// The store mail's value is two names split by ';': the first is the intent's package, the
		// second the app id in the market link.
		UiViews.tappable(openMail(3), Button.class, 0).performClick();
		Intent market = UiViews.nextStarted();
		assertEquals("market://details?id=com.obtalor.racing", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());

		// The type 11 mail sends the game a jumpPage message instead of starting anything.
		UiViews.tappable(openMail(4), Button.class, 0).performClick();
		assertEquals("GoLuckyPanel", lastSent("jumpPage"));
	}

	@Test
	public void aMailWithNoPageSaysSoAndItsCloseIconGoesBackToTheBox() throws Exception {
		MailDetailDialog detail = openMail(2);
		UiViews.tappable(detail, Button.class, 0).performClick();
		// An empty value gives a toast; the dialog stays open and no page dialog opens.
		assertEquals("No page to open", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isShowing());
		assertNull(UiViews.showing(NewBrowserDialog.class));

		// The close icon returns to the box rather than closing everything.
		UiViews.tappable(detail, ImageView.class, 0).performClick();
		UiViews.idle();
		assertFalse(detail.isShowing());
		assertNotNull(UiViews.showing(MailDialog.class));
	}

	@Test
	public void anOpenAppMailForAnAppWithNoLauncherLeavesTheGameRunning() throws Exception {
		// A PackageInfo with only a name installs an app that has no launcher activity.
		PackageInfo widgets = new PackageInfo();
		widgets.packageName = "com.obtalor.widgets";
		Shadows.shadowOf(Global.gameContext.getPackageManager()).installPackage(widgets);
		// Added straight to MailBiz's list as a sixth mail at position 5, and removed by that
		// index in finally so that other cases still see five.
		MailBiz.getInstance().getMails().add(new Mail(mail(6, 9, "Widgets", "Open it", "com.obtalor.widgets")));
		try {
			while (UiViews.nextStarted() != null) {
			}
			UiViews.tappable(openMail(5), Button.class, 0).performClick();
			// Nothing is started, so the game's activity stays in front.
			assertNull(UiViews.nextStarted());
		} finally {
			MailBiz.getInstance().getMails().remove(5);
		}
	}
}
