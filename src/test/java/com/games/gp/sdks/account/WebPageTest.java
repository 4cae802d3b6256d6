/*
 * Checks the in-game web page opened from an event mail. It covers the parameters added to the
 * page's URL, the script bridge's calls to the game, the local pages shown when loading fails,
 * reload, and where links open. The game is launched once per class with a single mail, and the
 * setup waits until the mail is there and a token exists. openPage goes through the mail box, the
 * mail and its button to the WebView of the page dialog. query and text read a loaded URL the way
 * a server and a browser would.
 */
package com.games.gp.sdks.account;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.AccountEndpoints;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * The event page's base address; cases build subpages on it.
	 */
	private static final String PAGE = "http://api.gamehub.example/event";
	private static boolean started = false;

	@Before
	public void start() throws Exception {
		if (!started) {
			started = true;
			// The mail's page already has a query, so the added parameters must follow it with
			// '&'.
			AccountEndpoints.mails = new JSONArray().put(MailTest.mail(5, 4, "Event", "Spin the wheel", PAGE + "?round=2"));
			StartGame.launch();
			assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
				public Boolean call() {
					// The token must be set before opening, as the page's query carries it.
					return MailBiz.getInstance().getMails().size() == 1 && !"".equals(RALVATIX.getToken());
				}
			}));
		}
	}

	/** Opens the event mail's page as a player does: the mail box, the mail, its button. */
	private static WebView openPage() throws Exception {
		UiViews.asGame(new Runnable() {
			public void run() {
				// No close listener is needed for these cases.
				RALVATIX.showMailDialog(null);
			}
		});
		((ListView) UiViews.showing(MailDialog.class).findViewById(Res.id.listview)).performItemClick(null, 0, 0);
		UiViews.tappable(UiViews.showing(MailDetailDialog.class), Button.class, 0).performClick();
		UiViews.idle();
		return UiViews.all(UiViews.showing(NewBrowserDialog.class), WebView.class).get(0);
	}

	/**
	 * The last URL the WebView's shadow recorded, local pages included.
	 */
	private static String loaded(WebView web) {
		return Shadows.shadowOf(web).getLastLoadedUrl();
	}

	/** The query as a web server reads it. */
	private static Map<String, List<String>> query(String url) throws Exception {
		// Repeated keys keep every value and a pair without '=' gets "". For example, "a=1&a=2&b"
		// gives a → [1, 2] and b → [""]. With no '?', indexOf gives -1, so the whole string is
		// parsed.
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			String key = URLDecoder.decode(kv[0], "UTF-8");
			if (!params.containsKey(key)) {
				params.put(key, new ArrayList<String>());
			}
			params.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return params;
	}

	private static String text(String fileUrl) throws Exception {
		Scanner s = new Scanner(new File(fileUrl.replaceFirst("^file:/+", "/").replaceFirst("\\?.*", "")), "UTF-8");
		try {
			return s.useDelimiter("\\A").next();
		} finally {
			s.close();
		}
	}

	@Test
	public void theMailsPageOpensWithWhatThePageNeeds() throws Exception {
		WebView web = openPage();
		String url = loaded(web);
		assertTrue(url, url.startsWith(PAGE + "?round=2&"));
		Map<String, List<String>> q = query(url);
		// "Scroe" is the key as the page receives it. The list value is compared with
		// EncryptUtil's own output, not a fixed string.
		assertEquals("2", q.get("isScore").get(0));
		assertEquals(EncryptUtil.encrypt(""), q.get("list").get(0));
		assertEquals("", q.get("Scroe").get(0));
		// Checked with contains because the query keeps every value given for a key.
		assertTrue(q.get("token").contains(RALVATIX.getToken()));
		assertEquals("en", q.get("language").get(0));
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void thePagesScriptCallsReachTheGame() throws Exception {
		WebView web = openPage();
		// The bridge is registered under the name "jsi".
		final JavaScriptInterface jsi = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jsi");
		// Marks the messages sent so far, so that only the bridge's calls are compared.
		int before = UnityPlayer.sent.size();
		// Called from a thread of its own, as page script calls come off the main thread.
		UiViews.asGame(new Runnable() {
			public void run() {
				jsi.giveUserReward("{\"gem\":5}");
				jsi.reduceUserItems("{\"key\":1}");
				jsi.callback("openShop", "gems");
				jsi.callback("vibrate", "short");
				jsi.showMsg("Saved");
			}
		});
		List<String> got = new ArrayList<String>();
		for (String[] m : UnityPlayer.sent.subList(before, UnityPlayer.sent.size())) {
			got.add(m[1] + " " + m[2]);
		}
		// The order is kept; each callback is wrapped as commonMethod with method and param, and
		// showMsg sends nothing to the game.
		assertEquals("[giveUserReward {\"gem\":5}, reduceUserItems {\"key\":1}, "
				+ "commonMethod {\"method\":\"openShop\",\"param\":\"gems\"}, "
				+ "commonMethod {\"method\":\"vibrate\",\"param\":\"short\"}]", got.toString());
		assertTrue(ShadowToast.getLatestToast() instanceof SDKGameboxToast);
		// The toast's text is in the first TextView of its custom view.
		assertEquals("Saved", ((TextView) UiViews.all(ShadowToast.getLatestToast().getView(), TextView.class).get(0)).getText().toString());

		UiViews.asGame(new Runnable() {
			public void run() {
				jsi.close();
			}
		});
		// close dismisses the page dialog.
		assertEquals(null, UiViews.showing(NewBrowserDialog.class));
	}

	@Test
	public void aFailedLoadShowsTheLocalPagesAndReloadTriesAgain() throws Exception {
		WebView web = openPage();
		String page = loaded(web);
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();

		// A failed main page loads the local error page, whose script calls reload; reload must
		// load the original page again.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", page);
		assertTrue(loaded(web), loaded(web).endsWith("/error/error.html"));
		assertTrue(text(loaded(web)).contains("jsi.reload()"));
		final JavaScriptInterface jsi = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jsi");
		UiViews.asGame(new Runnable() {
			public void run() {
				jsi.reload();
			}
		});
		assertEquals(page, loaded(web));

		// A failed subpage also falls back to the error page.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE + "/rules");
		assertTrue(loaded(web), loaded(web).endsWith("/error/error.html"));

		// A URL with flag=1 loads the local award page with its data value as the query, here
		// "abc". That page calls close, and the dialog stays open until then.
		client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", PAGE + "/prize?flag=1&data=abc");
		assertTrue(loaded(web), loaded(web).endsWith("/award/shiwu.html?abc"));
		assertTrue(text(loaded(web)).contains("jsi.close()"));
		assertFalse(UiViews.showing(NewBrowserDialog.class) == null);
	}

	@Test
	public void aLinkOnTheGamesOwnHostStaysInThePageAndAnOutsideLinkOpensInTheBrowser() throws Exception {
		WebView web = openPage();
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		// A link on the page's own host loads inside the WebView.
		client.shouldOverrideUrlLoading(web, PAGE + "/rules");
		assertEquals(PAGE + "/rules", loaded(web));

		// Drains earlier started activities so that the next read is from this link.
		while (UiViews.nextStarted() != null) {
		}
		client.shouldOverrideUrlLoading(web, "https://news.example/bear-run");
		// An outside link leaves the WebView on its page and starts a view intent for the link
		// instead.
		assertEquals(PAGE + "/rules", loaded(web));
		Intent browser = UiViews.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://news.example/bear-run", browser.getDataString());
	}
}
