/*
 * Builds TestActivity after a logged-in launch and checks that its layout holds seven buttons with
 * the expected labels in order. It then clicks the invite-count button and checks that the click
 * reaches /friend/getMyInvitF carrying the account SDK's uid.
 */
package com.obtalor.nearby;

import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.sdks.account.RALVATIX;

import example.StartGame;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void theScreenShowsItsButtonsAndAButtonReachesTheServer() throws Exception {
		StartGame.launchLoggedIn();
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The content view's first child holds the buttons.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		List<String> labels = new ArrayList<String>();
		Button invites = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			// Every child is cast to Button, so any other view there throws a ClassCastException.
			Button b = (Button) root.getChildAt(i);
			labels.add(b.getText().toString());
			if ("获取邀请好友数量".equals(b.getText().toString())) {
				invites = b;
			}
		}
		assertEquals(Arrays.asList("生成二维码", "扫描二维码", "获取附近的人", "好友", "获取邀请好友数量", "GPS状态", "设置邀请好友id"), labels);

		invites.performClick();
		// The request is sent off the main thread, so the test polls up to 10 s for it.
		assertTrue(StartGame.settle(10000, new Callable<Boolean>() {
			public Boolean call() {
				return !GameServer.received("/friend/getMyInvitF").isEmpty();
			}
		}));
		// The uid sent is the one from the account SDK.
		assertEquals(RALVATIX.getUid(), GameServer.received("/friend/getMyInvitF").get(0).params.get("uid"));
	}
}
