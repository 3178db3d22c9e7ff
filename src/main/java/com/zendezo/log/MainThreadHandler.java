/*
 * Lazily builds one Handler bound to the main looper, so anything posted to it runs on the UI
 * thread.
 */
package com.zendezo.log;

import android.os.Handler;
import android.os.Looper;

/**
 * 获取主线程的Handler
 */
public final class MainThreadHandler {

	private static Handler mainHandler;

	public static Handler getMainHandler() {

		if (mainHandler == null) {
			synchronized (MainThreadHandler.class) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		return mainHandler;
	}

}
