/*
 * Common base for the app's screens. Each instance that runs onCreate registers itself with
 * ActivityStack until onDestroy, adds slide animations to starting and finishing, keeps its
 * launching Intent across recreation, and reports pause and resume to analytics while updating the
 * static isAppShowing flag. A receiver registered in onCreate and unregistered in onDestroy turns
 * login, logout and connectivity broadcasts into calls to the overridable hooks onLoginStateChange
 * and onNetWorkChange. Helpers cover double-back exit, click debouncing, keyboard hiding, warning
 * views and a touch-alpha effect.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendezo.R;
import com.zendezo.log.ActivityStack;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity {
	// 页面切换时的动画
	@Override
	public void finish() {
		super.finish();
		// The slide-right pair is applied after super.finish so it replaces the default exit
		// transition; finishWithoutAnim skips it.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void finishWithoutAnim() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Slide-left pair for forward navigation; startActivityWithoutAnim bypasses it.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	public void startActivityWithoutAnim(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * TAG is the runtime subclass's simple name, so log lines and the isTopActivity match name the
	 * concrete screen.
	 */
	public String TAG = getClass().getSimpleName();
	/**
	 * Static and shared by all screens: set on each resume and cleared on each pause, so during a
	 * switch it reflects whichever callback ran last.
	 */
	public static boolean isAppShowing = false;

	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long clickedIntervelTime = 0;

	/**
	 * Meant to be called from a subclass's onKeyDown. A back press more than 2000 ms after the
	 * prompted one shows the prompt again and restarts the window; one within it finishes all
	 * stacked activities. E.g. presses at 10000 and 11500 exit, while 10000 and 12500 only prompt
	 * twice. Back key-down events return false; anything else goes to super.onKeyDown.
	 */
	public boolean doubleBackKeyDownThenExit(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - clickedIntervelTime) > 2000) {
				Toast.makeText(this, "再按一下退出", Toast.LENGTH_SHORT).show();
				clickedIntervelTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstance().finishAll();
			}
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Debounce check that is true only when the two times differ by more than 1200 ms in either
	 * direction, e.g. 1000 and 2300 pass, 1000 and 2200 do not. Callers store the new time
	 * themselves after a pass.
	 */
	public boolean isValideToDoAction(long lastTime, long currentTime) {
		boolean isValide = false;
		long timeIntervel = Math.abs(currentTime - lastTime);
		if (timeIntervel > 1200) {
			isValide = true;
		}
		return isValide;
	}

	/**
	 * The Intent this screen was started with, restored from saved state after recreation so
	 * subclasses can read it instead of getIntent.
	 */
	protected Intent savedIntent;
	protected ActivityBroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 把本 activity 压入 ActivityStack,方便页面管理
		ActivityStack.getInstance().addActivity(this);

		if (savedInstanceState != null) {
			savedIntent = (Intent) savedInstanceState.get("saved_intent");
			Logger.info(TAG, "load saved_intent.");
		} else {
			savedIntent = getIntent();
		}

		PushAgent.getInstance(getApplicationContext()).onAppStart();

		mReceiver = new ActivityBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendezo.action.login");
		filter.addAction("com.zendezo.action.logout");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Each instance registers its own receiver here; onDestroy unregisters it, so the two must
		// stay paired.
		registerReceiver(mReceiver, filter);
	}

	@SuppressLint("InflateParams")
	protected LinearLayout getErrConnectView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.warning_err_connect, null);
		View feedback = view.findViewById(R.id.err_connect_report);
		// Only the connection-error view gets a feedback action; the no-network view is returned
		// as inflated.
		feedback.setOnClickListener(new BaseFeedbackClickListener(this));
		return view;
	}

	@SuppressLint("InflateParams")
	protected LinearLayout getNoNetWorkView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.warning_no_network, null);
		return view;
	}

	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取soft类型，判断是否已经被关闭
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		} else {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 把本 activity 从 ActivityStack 中弹出
		ActivityStack.getInstance().removeActivity(this);

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		mReceiver = null;
	}

	/**
	 * Empty hooks for subclasses: onLoginStateChange runs after login or logout broadcasts,
	 * onNetWorkChange on connectivity changes.
	 */
	protected void onLoginStateChange() {
	}

	protected void onNetWorkChange() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isAppShowing = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isAppShowing = true;
	}

	protected boolean isTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the most recent task's top activity and checks whether its fully qualified class
		// name contains this screen's simple name.
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		RunningTaskInfo taskInfo = runningTaskInfos.get(0);

		boolean isTop = taskInfo.topActivity.getClassName().contains(TAG);
		Logger.info(TAG, "is Top Activity:" + isTop);
		return isTop;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.info(TAG, "onSaveInstanceState.");

		// 针对统计应用程序上下文切换
		MobclickAgent.openActivityDurationTrack(true);

		// Only a non-null Intent is saved; onCreate reads the same key back.
		if (savedIntent != null) {
			outState.putParcelable("saved_intent", savedIntent);
		}
		super.onSaveInstanceState(outState);
	}

	protected void setViewTouchAlph(View view) {
		if (view != null) {
			view.setOnTouchListener(new BaseTouchAlphaListener(this, view));
		}
	}

	public class ActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "onReceive broadcast:" + intent.getAction());

			// Logout and login each update PlayerManager and then fall through to
			// onLoginStateChange; a connectivity change calls onNetWorkChange and returns before
			// that hook.
			if ("com.zendezo.action.logout".equals(intent.getAction())) {
				PlayerManager.getInstance().logout();

			} else if ("com.zendezo.action.login".equals(intent.getAction())) {
				PlayerManager.getInstance().clearSession();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				onNetWorkChange();
				return;
			}

			BaseActivity.this.onLoginStateChange();
		}
	}
}
