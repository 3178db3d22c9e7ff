/*
 * Lets the user turn push notifications, sound, vibration and two per-user IM notification flags
 * on or off. handleBack reads the stored values into the toggles, then attaches listeners. Push,
 * sound and vibration take effect at once through PushManager. The IM flags go to per-user
 * preferences and set settingsChanged. When settingsChanged is set, leaving the screen sends the
 * IM flags to the server; loadSettings and saveSettings use the same endpoint with reqtype 1 and
 * 2.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.ShareAndPushAction;
import com.zendezo.manager.PlayerManager;
import com.zendezo.mgr.push.PushManager;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.PrefsManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class NotifySettingActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton newMsgToggle;
	private ToggleButton soundToggle;
	private ToggleButton vibrationToggle;

	private LinearLayout imNotifyLayout;
	ToggleButton imContactToggle;
	ToggleButton imGroupToggle;
	LoadingDialog loadingDialog;

	/**
	 * Set by changes to the IM toggles; it makes Back call saveSettings instead of closing.
	 */
	boolean settingsChanged = false;

	private void handleBack() {
		initTitleBar();

		newMsgToggle = (ToggleButton) findViewById(R.id.toggle_new_msg_notify);
		imContactToggle = (ToggleButton) findViewById(R.id.toggle_im_contact_notify);
		imGroupToggle = (ToggleButton) findViewById(R.id.toggle_im_group_notify);
		soundToggle = (ToggleButton) findViewById(R.id.toggle_sound);
		vibrationToggle = (ToggleButton) findViewById(R.id.toggle_vibration);
		imNotifyLayout = (LinearLayout) findViewById(R.id.im_notify_layout);

		// Defaults to on when nothing is stored. The IM keys add the user id, so each account
		// keeps its own flags.
		boolean msgNotify = PrefsManager.getInstance().getBoolean("MessageNotify", true);
		boolean imContactNotify = true;
		boolean imGroupNotify = true;
		if (PlayerManager.getInstance().isLoggedIn()) {
			imContactNotify = PrefsManager.getInstance().getBoolean("IMContactNotify_" + BaseApplication.getInstance().getId(), true);
			imGroupNotify = PrefsManager.getInstance().getBoolean("IMGroupNotify_" + BaseApplication.getInstance().getId(), true);
		} else {
			// Logged-out users don't see the IM toggles, which stay at their default of on.
			imNotifyLayout.setVisibility(View.GONE);
		}

		newMsgToggle.setChecked(msgNotify);
		imContactToggle.setChecked(imContactNotify);
		imGroupToggle.setChecked(imGroupNotify);

		// Applies the stored push preference to PushManager each time the screen opens.
		if (msgNotify) {
			PushManager.getInstance().enablePush();
		} else {
			PushManager.getInstance().disablePush();
		}

		soundToggle.setChecked(PushManager.getInstance().isSoundEnabled());
		vibrationToggle.setChecked(PushManager.getInstance().isVibrationEnabled());

		// Listeners are attached after the initial setChecked calls, so loading the stored values
		// does not count as a user change.
		newMsgToggle.setOnCheckedChangeListener(this);
		imContactToggle.setOnCheckedChangeListener(this);
		imGroupToggle.setOnCheckedChangeListener(this);
		soundToggle.setOnCheckedChangeListener(this);
		vibrationToggle.setOnCheckedChangeListener(this);

	}

	private void saveImContactNotify(boolean flag) {

		if (PlayerManager.getInstance().isLoggedIn()) {
			PrefsManager.getInstance().putBoolean2("IMContactNotify_" + BaseApplication.getInstance().getId(), flag);

		}

		settingsChanged = true;

	}

	private void saveImGroupNotify(boolean flag) {
		if (PlayerManager.getInstance().isLoggedIn()) {
			PrefsManager.getInstance().putBoolean2("IMGroupNotify_" + BaseApplication.getInstance().getId(), flag);

			// Only a logged-in change to the group toggle marks the settings for saving; the
			// contact toggle marks them either way.
			settingsChanged = true;
		}
	}

	private void initTitleBar() {

		setTitle(R.string.title_setting_notify);
		showMenuButton();
	}

	private void loadSettings() {
		if (PlayerManager.getInstance().isLoggedIn()) {
			JSONObject request = new JSONObject();
			try {
				CommonParams.putUserInfo(request);
				CommonParams.putSignInfo(request);
				CommonParams.putAppInfo(request);

				request.put("reqtype", 1);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Logger.debug(TAG, "initData, request=" + request.toString());

			ZendezoApi.getUserSetting(request.toString(), new NotifySettingLoadCallback(this));

		}

	}

	/**
	 * A logged-out user leaves without a server call. Otherwise the IM flags go as 1 or 0 in
	 * "data" with reqtype 2, and a loading dialog is shown while the save is in progress.
	 */
	private void saveSettings() {
		if (!PlayerManager.getInstance().isLoggedIn()) {
			finish();
			return;
		}
		// 获取当前的显示设置
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);

			request.put("reqtype", 2);

			JSONObject dataJson = new JSONObject();
			dataJson.put("im_msg_push_flag", imContactToggle.isChecked() ? 1 : 0);
			dataJson.put("group_msg_push_flag", imGroupToggle.isChecked() ? 1 : 0);

			request.put("data", dataJson);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "initData, request=" + request.toString());

		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage("正在保存设置");
		loadingDialog.showLoading();

		ZendezoApi.getUserSetting(request.toString(), new NotifySettingSaveCallback(this));

	}

	@Override
	protected void onLeftViewClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		if (settingsChanged) {
			saveSettings();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == newMsgToggle) {
			if (isChecked) {
				MobclickAgent.onEvent(this, ShareAndPushAction.openPush.name());
				PushManager.getInstance().enablePush();
			} else {
				MobclickAgent.onEvent(this, ShareAndPushAction.closePush.name());
				PushManager.getInstance().disablePush();
				// Turning push off also switches both IM toggles off and stores that.
				if (imContactToggle.isChecked()) {
					imContactToggle.setChecked(false);
					saveImContactNotify(false);
				}
				if (imGroupToggle.isChecked()) {
					imGroupToggle.setChecked(false);
					saveImGroupNotify(false);
				}
			}
		} else if (buttonView == soundToggle) {
			PushManager.getInstance().setSoundEnabled(isChecked);
		} else if (buttonView == vibrationToggle) {
			PushManager.getInstance().setVibrationEnabled(isChecked);
		} else if (buttonView == imContactToggle) {
			saveImContactNotify(isChecked);
		} else if (buttonView == imGroupToggle) {
			saveImGroupNotify(isChecked);
		}
	}

	/**
	 * handleBack must run before loadSettings, since the load result is applied to the toggles
	 * found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notify);

		handleBack();
		loadSettings();

	}

}
