/*
 * Stand-in for Play services' Task (tasks library): the outcome of a finished piece of work. Listeners
 * are called on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

	private final boolean mSuccessful;

	public Task(boolean successful) {
		mSuccessful = successful;
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}

	/**
	 * Activity is ignored; Play services drops the listener at onStop.
	 */
	public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
