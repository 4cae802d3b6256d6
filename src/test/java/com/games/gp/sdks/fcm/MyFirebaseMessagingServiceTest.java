/*
 * Delivers remote messages to a newly created messaging service and reads what the notification
 * manager holds. A message with a notification part becomes one notification on the google_fcm
 * channel with the app's icon. Tapping it goes through NotifactionReceiver, which finishes and
 * starts ShellMainActivity with the message data as extras. A data-only message shows nothing, and
 * the SDK's own notification opens the same way.
 */
package com.games.gp.sdks.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.google.firebase.messaging.RemoteMessage;

import example.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

	@Test
	public void aPushIsShownAndItsTapOpensTheGameWithTheData() throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		// The data title differs from the notification's title "Hello", so the title check shows
		// the data's value wins.
		data.put("title", "Daily gift");
		data.put("reward", "gold");
		receive(new RemoteMessage("sender", data, new RemoteMessage.Notification("Hello", "Come back")));

		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("google_fcm", n.getChannelId());
		Context app = RuntimeEnvironment.getApplication();
		// Compared with the app's "icon" drawable; the non-zero check stops both sides passing as
		// 0 when that drawable is missing.
		assertEquals(app.getResources().getIdentifier("icon", "drawable", app.getPackageName()), n.getSmallIcon().getResId());
		assertTrue(n.getSmallIcon().getResId() != 0);

		Intent game = tap(n);
		assertEquals(ShellMainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("gold", game.getStringExtra("reward"));
	}

	@Test
	public void aDataOnlyPushShowsNothing() throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("reward", "gold");
		receive(new RemoteMessage("sender", data, null));
		assertEquals(0, notifications().size());
	}

	@Test
	public void theSdksOwnNotificationOpensTheSameWay() throws Exception {
		StartGame.launch();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("from", "exit");
		// The notification is found by its title, which is this call's second argument.
		Tools.sendNotification("Tap to go on", "See you", extras);

		Notification n = null;
		// The last match wins; with none, n stays null and tap throws.
		for (Notification shown : notifications()) {
			if ("See you".equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
				n = shown;
			}
		}
		Intent game = tap(n);
		assertEquals(ShellMainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("exit", game.getStringExtra("from"));
	}

	/**
	 * Each call builds and creates a new service instance.
	 */
	private static void receive(RemoteMessage message) {
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
	}

	private static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		// Lists every notification posted so far in this test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the notification: its target runs and answers the intent it started. */
	private static Intent tap(Notification n) {
		// The tap's saved intent must target NotifactionReceiver; setting that activity up runs
		// it, and it must finish after starting the game, whose intent is returned.
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotifactionReceiver.class.getName(), target.getComponent().getClassName());
		NotifactionReceiver receiver = Robolectric.buildActivity(NotifactionReceiver.class, target).setup().get();
		assertTrue(receiver.isFinishing());
		return shadowOf(receiver).getNextStartedActivity();
	}
}
