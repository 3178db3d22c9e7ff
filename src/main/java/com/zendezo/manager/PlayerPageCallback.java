/*
 * Wraps a caller's optional callback for the player page request sent by
 * PlayerManager.loadPlayerPage. A reply with code 0 is parsed into a UserProfile2, stored on the
 * manager, and marks playerPageLoaded. Other codes, a null parse and exceptions leave the manager
 * untouched, and the caller is still forwarded every event.
 */
package com.zendezo.manager;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.UserProfile2;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

// 球员信息
class PlayerPageCallback extends HttpCallback {
	
	final PlayerManager manager;
	final HttpCallback callback;

	PlayerPageCallback(PlayerManager manager, HttpCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onFinish() {
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			if (json.optInt("code") == 0) {
				JSONObject data = json.optJSONObject("data");
				UserProfile2 profile = UserProfile2.fromJson(data, true);
				
				if (profile != null) {
					// setPlayerPage also pushes the brief's nickname and avatar to IMManager.
					manager.setPlayerPage(profile);
					manager.playerPageLoaded = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Kept in finally so the caller's onSuccess fires even when parsing fails.
			if (this.callback != null) {
				this.callback.onSuccess(result);
			}
		}
	}

	@Override
	public void onFailure(TaskResult result) {
		if (callback != null) {
			callback.onFailure(result);
		}
	}
}
