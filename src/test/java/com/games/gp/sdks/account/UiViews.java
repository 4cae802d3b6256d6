package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** What the UI tests look at: the dialogs on screen, the views in them, the activities started. */
final class UiViews {

	/** The newest dialog of that type still showing, or null. */
	static <T extends Dialog> T showing(Class<T> type) {
		// Dismissed dialogs stay in this list in the order shown, so the walk runs from the end
		// and checks isShowing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	/** The views of that type in the dialog, in layout order. */
	static <T extends View> List<T> all(Dialog dialog, Class<T> type) {
		return all(dialog.getWindow().getDecorView(), type);
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	/**
	 * Parent before children, depth first, so index 0 is the first view in layout order.
	 */
	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	/** The nth view of that type in the dialog that answers a tap. */
	static <T extends View> T tappable(Dialog dialog, Class<T> type, int nth) {
		for (T v : all(dialog, type)) {
			// Only views with click listeners count; the post-decrement makes nth 0 the first of
			// them.
			if (v.hasOnClickListeners() && nth-- == 0) {
				return v;
			}
		}
		return null;
	}

	/** Runs the call on a thread of its own, as Unity's script thread makes it, then lets the main looper run. */
	static void asGame(Runnable call) throws Exception {
		Thread t = new Thread(call);
		t.start();
		// Joining first means everything the call posted is queued before the looper runs.
		t.join();
		idle();
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The next activity the game's activity started, or null. Read from that activity's own
	 * instrumentation, which stays the first test's when a class launches the game once.
	 */
	static Intent nextStarted() throws Exception {
		// Global.gameContext can outlive the current test, so its own instrumentation is read
		// through the private field.
		Field f = Activity.class.getDeclaredField("mInstrumentation");
		f.setAccessible(true);
		ShadowInstrumentation started = Shadow.extract(f.get(Global.gameContext));
		Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
		next.setAccessible(true);
		// Each call takes one intent off the queue; the tests loop on it to empty the queue.
		return (Intent) next.invoke(started);
	}
}
