/*
 * Callback for the device-token upload: on success it parses the JSON reply and logs a warning
 * when its code is not 0, and it leaves failures to the base class.
 */
package com.zendezo.mgr.push;

import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class DeviceTokenReporter extends HttpCallback {
	final PushManager manager;

	DeviceTokenReporter(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFailure(TaskResult taskResult) {
		super.onFailure(taskResult);
	}

	@Override
	public void onSuccess(TaskResult taskResult) {
		try {
			JSONObject result = new JSONObject(taskResult.content);
			// A missing code reads as 0, so it is not logged.
			int code = result.optInt("code");
			if (code != 0) {
				Logger.warn(PushManager.TAG, "onResponse:" + code);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
