package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base for classes that queue their work as Messages: SendMessage may be called from any thread,
 * and OnHandlerMessage runs each message later on the main looper.
 */
public abstract class HandlerAble {

	/**
	 * Bound to the main looper rather than the creating thread's looper, so a subclass may be
	 * constructed on any thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			OnHandlerMessage(msg);
		}
	};

	protected void SendMessage(Message msg) {
		// The message is always queued, never run inline, even when this is called on the main
		// thread.
		mHandler.sendMessage(msg);
	}

	protected abstract void OnHandlerMessage(Message msg);
}
