/* Stand-in for the Facebook Android SDK's CallbackManager: hands an activity result on to the
   callback that login or a dialog registered for its request code. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	/** What a registered login or dialog does with the result of its Facebook screen. */
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public void registerCallback(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onActivityResult(resultCode, data);
		return true;
	}

	/**
	 * Ends a Facebook screen started for a result: like the system does, the result goes to the
	 * starting activity's onActivityResult on the main looper.
	 */
	public static void deliverResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, requestCode, resultCode, data);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
