package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.account.Global;
import com.unity3d.player.UnityPlayer;

import example.StartGame;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the house-ad, promotion and exit tests share: the device's part and the game's side. */
public class HouseTesting {

	public static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The next activity started whose class or data starts with prefix. The SDK starts them from the game's
	 * activity, which keeps the Instrumentation of the test that launched it.
	 */
	public static Intent started(final String prefix) throws Exception {
		// Reads the shadow of the game activity's Instrumentation, because the SDK's starts are
		// recorded there and not on the application.
		final Object starts = Shadow.extract(ReflectionHelpers.getField(Global.gameContext, "mInstrumentation"));
		final Intent[] found = new Intent[1];
		assertTrue("no start of " + prefix, StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Drains the queue: any intent that does not match is consumed here, so a later
				// call will not see it.
				while ((next = ReflectionHelpers.callInstanceMethod(starts, "getNextStartedActivity")) != null) {
					// Explicit intents match on class name; store links match on their data, for
					// example "market:".
					String name = next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
					if (name != null && name.startsWith(prefix)) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		}));
		return found[0];
	}

	/** How often the device fetched this file of a game (portrait, as the game runs) from the server. */
	public static int requests(String pkg, String kind) {
		// For example, requests("com.a", "video") counts "/house/com.a-video-p.mp4", and any other
		// kind gets ".png".
		return GameServer.received("/house/" + pkg + "-" + kind + "-p" + ("video".equals(kind) ? ".mp4" : ".png")).size();
	}

	public static void assertSent(String object, String method, String message) {
		for (String[] sent : UnityPlayer.sent) {
			// All three parts must match exactly; a message sent with any other text does not
			// count.
			if (sent[0].equals(object) && sent[1].equals(method) && sent[2].equals(message)) {
				return;
			}
		}
		throw new AssertionError("not sent to the game: " + object + " " + method + " " + message);
	}

	/** Waits for the log line the SDK posts to the server (apporder/addIosLog) with this type and result. */
	public static void assertLogged(final String type, final int site, final String result) throws Exception {
		assertTrue("not logged: " + type + " " + site + " " + result, StartGame.settle(5000, new Callable<Boolean>() {
			public Boolean call() {
				for (GameServer.Request r : GameServer.received("/apporder/addIosLog")) {
					if (type.equals(r.params.get("type")) && String.valueOf(site).equals(r.params.get("site"))
							&& result.equals(r.params.get("result"))) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	/** The first view in this tree showing this text. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs action and returns the status it ends the process with, or null when it does not. */
	public static Integer exitStatus(Callable<?> action) throws Exception {
		// checkPermission allows everything, so only an exit is stopped: it throws instead of
		// ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.call();
			return null;
		} catch (Throwable t) {
			// The Exit may arrive wrapped, for example by the click handler, so the whole cause
			// chain is searched.
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {
				if (cause instanceof Exit) {
					return ((Exit) cause).status;
				}
			}
			// Anything else that was thrown fails the test.
			throw new AssertionError(t);
		} finally {
			// Removed in every case, so later code can run and exit as normal.
			System.setSecurityManager(null);
		}
	}

	/**
	 * A SecurityException, because that is what checkExit is declared to throw.
	 */
	private static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			super("exit " + status);
			this.status = status;
		}
	}
}
