/*
 * Handles the start-config reply requested by SplashManager.fetchSplash. It stores the parsed
 * splash section as the manager's splashData, replacing the cached config. If parsing throws, the
 * previous value stays.
 */
package com.zendezo.manager;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.ScheduledConfig;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class SplashCallback extends HttpCallback {
	
	final SplashManager manager;

	SplashCallback(SplashManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			manager.splashData = ScheduledConfig.parse(json.optJSONObject("splash"), true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
