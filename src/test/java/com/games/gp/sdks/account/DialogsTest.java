package com.games.gp.sdks.account;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ui.ComplaintDialog;

import example.StartGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private static boolean started = false;

	@Before
	public void start() throws Exception {
		if (!started) {
			started = true;
			StartGame.launchLoggedIn();
		}
	}

	private static List<String> texts(android.app.Dialog d) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : UiViews.all(d, TextView.class)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	@Test
	public void showDialogFromTheGameShowsTheMessageUntilOk() throws Exception {
		UiViews.asGame(new Runnable() {
			public void run() {
				RALVATIX.showDialog("Your team won!");
			}
		});
		ShowInfoDialog info = UiViews.showing(ShowInfoDialog.class);
		assertTrue(texts(info).contains("Notice"));
		assertTrue(texts(info).contains("Your team won!"));
		Button ok = UiViews.tappable(info, Button.class, 0);
		assertEquals("OK", ok.getText().toString());
		ok.performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void showToastTShowsTheText() throws Exception {
		UiViews.asGame(new Runnable() {
			public void run() {
				RALVATIX.showToastT("Level saved");
			}
		});
		assertEquals("Level saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theComplaintBoxOpensAndItsButtonClosesIt() throws Exception {
		int times = DataCenter.GetIntFromSp("_complaint_times", 0);
		UiViews.asGame(new Runnable() {
			public void run() {
				RALVATIX.showActivityDialog();
			}
		});
		ComplaintDialog box = UiViews.showing(ComplaintDialog.class);
		assertEquals(times + 1, DataCenter.GetIntFromSp("_complaint_times", 0));
		Button confirm = UiViews.tappable(box, Button.class, 0);
		assertEquals("Confirm", confirm.getText().toString());
		confirm.performClick();
		assertFalse(box.isShowing());
	}

	@Test
	public void withNoMailTheMailBoxSaysSo() throws Exception {
		assertEquals(0, RALVATIX.getNeverReadMailNum());
		RALVATIX.showMailDialog(null);
		UiViews.idle();
		MailDialog box = UiViews.showing(MailDialog.class);
		assertTrue(texts(box).contains("No mail"));
		assertNull(box.findViewById(Res.id.listview));
	}

	@Test
	public void theConsentDialogShowsItsTextOnItsPanelsAndAnswersAcceptAndDeny() throws Exception {
		String info = FileUtil.read(Global.gameContext.getAssets().open("gdpr/info.txt"));
		final List<String> answers = new ArrayList<String>();
		OnShareResult game = new OnShareResult() {
			public void OnSuccess(Object o) {
				answers.add("accepted");
			}

			public void OnFailed(Object o) {
				answers.add("denied");
			}
		};
		for (String button : new String[]{"Accept", "Deny"}) {
			ServerDialog consent = new ServerDialog(Global.gameContext, game);
			consent.show();
			assertTrue(texts(consent).contains(info));
			ScrollView body = UiViews.all(consent, ScrollView.class).get(0);
			assertNotNull(((android.view.View) body.getParent()).getBackground());
			for (Button b : UiViews.all(consent, Button.class)) {
				if (button.equals(b.getText().toString())) {
					b.performClick();
				}
			}
			assertFalse(consent.isShowing());
		}
		assertEquals(Arrays.asList("accepted", "denied"), answers);
	}
}
