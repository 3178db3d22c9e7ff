/*
 * Singleton that links the Umeng push agent to app preferences and the server. init must run
 * before syncNotifyEnabled, which uses the agent without a null check. Enabling registers a
 * RegisterCallback that calls refreshDeviceToken, which reports the token for a logged-in player.
 * The notify, sound and vibration switches are PrefsManager booleans that default to true.
 */
package com.zendezo.mgr.push;

import android.content.Context;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.util.PrefsManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	private static PushManager instance;
	private PushAgent pushAgent;
	

	public static PushManager getInstance() {
		if (instance == null) {
			synchronized (PushManager.class) {
				// The check is repeated inside the lock so that two racing threads create only one
				// instance.
				if (instance == null) {
					synchronized (PushManager.class) {
						instance = new PushManager();
					}
				}
			}
		}
		return instance;
	}

	static final String TAG = PushManager.class.getSimpleName();

	private String deviceToken;

	private PushManager() {
	}

	private JSONObject buildTokenParams() {
		JSONObject reqParams = new JSONObject();
		try {
			CommonParams.putDeviceInfo(reqParams);
			CommonParams.putAppInfo(reqParams);
			CommonParams.putSignInfo(reqParams);
			reqParams.put("dev_token", deviceToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reqParams;
	}

	private void reportDeviceToken() {
		JSONObject reqParams = buildTokenParams();
		Logger.debug(TAG, "doReportDeviceToken request: " + reqParams.toString());
		ZendezoApi.updateDeviceToken(reqParams.toString(),
				new DeviceTokenReporter(this));
	}


	public void syncNotifyEnabled() {
		if (PrefsManager.getInstance().getBoolean(
				"MessageNotify", true)) {
			// This throws if init has not set pushAgent yet.
			pushAgent.enable(new RegisterCallback(this));
		} else {
			pushAgent.disable();
		}
	}

	public void init(Context context) {
		pushAgent = PushAgent.getInstance(context);
		pushAgent.setMessageHandler(new PushMessageHandler());
		pushAgent.setNotificationClickHandler(new PushNotificationClickHander());
	}

	public void setSoundEnabled(boolean enabled) {
		PrefsManager.getInstance().putBoolean2(
				"NotifySound", enabled);
	}

	public boolean isSoundEnabled() {
		return PrefsManager.getInstance().getBoolean(
				"NotifySound", true);
	}

	public void refreshDeviceToken() {
		this.deviceToken = UmengRegistrar.getRegistrationId(BaseApplication
				.getInstance().getApplicationContext());
		// An empty registration id falls back to the last saved token, and a fresh id replaces the
		// saved copy.
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = PrefsManager.getInstance().getString(
					"device_token", "");
		} else {
			PrefsManager.getInstance().putString2(
					"device_token", deviceToken);
		}
		Logger.info(TAG, "mDevToken:" + deviceToken);
		// The token is sent only for a logged-in player and a non-empty token; with no token from
		// either the SDK or the prefs, nothing is sent.
		if (PlayerManager.getInstance().isLoggedIn()
				&& !TextUtils.isEmpty(deviceToken)) {
			reportDeviceToken();
		}

	}

	public void setVibrationEnabled(boolean enabled) {
		PrefsManager.getInstance().putBoolean2(
				"NotifyVibration", enabled);
	}

	public boolean isVibrationEnabled() {
		return PrefsManager.getInstance().getBoolean(
				"NotifyVibration", true);
	}

	public void enablePush() {
		// Without init nothing happens, and the switch is not even saved.
		if (pushAgent != null) {
			pushAgent.enable();
			PrefsManager.getInstance().putBoolean2(
					"MessageNotify", true);
		}
	}

	/**
	 * This only stores the switch and leaves the agent as it is. syncNotifyEnabled reads the
	 * switch later, and PushMessageHandler reads it to drop notifications.
	 */
	public void disablePush() {
		PrefsManager.getInstance().putBoolean2(
				"MessageNotify", false);
	}

}
