/*
 * Shows short toasts through one lazily created instance: every request is posted to the
 * main-thread handler, and the posted code either creates the single Toast or reuses it with new
 * text and duration before showing it.
 */
package com.zendezo.ui.dialog;

import android.widget.Toast;

import com.zendezo.BaseApplication;
import com.zendezo.log.MainThreadHandler;

/**
 * 提示信息：全局只用一个Toast，新的提示替换正在显示的提示
 */
public class ToastUtils {

	private static ToastUtils instance;

	Toast toast;

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized ToastUtils getInstance() {
		if (instance == null) {
			instance = new ToastUtils();
		}
		return instance;
	}

	public void showResToast(int resId) {
		MainThreadHandler.getMainHandler().post(new ToastRunnable2(this, resId, Toast.LENGTH_SHORT));
	}

	/**
	 * This may be called from any thread, because here the toast field is read and written only
	 * inside the posted runnable, on the main thread.
	 */
	public void showToast(final String text) {
		MainThreadHandler.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}

	public void show(String text) {
		showToast(text);
	}
}
