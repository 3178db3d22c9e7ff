/*
 * Handles the user info reply from PlayerManager.loadUser. A code 0 reply is parsed into the
 * manager's player, and a successful parse posts MSG_USER_INFO_FETCHED to UserInfoHandler.
 * Whatever the outcome, a missing player is filled from the locally stored profile. loadingUser is
 * also cleared so the next loadUser can run.
 */
package com.zendezo.manager;

import com.zendezo.BaseApplication;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class UserCallback extends HttpCallback {
	
	final PlayerManager manager;

	UserCallback(PlayerManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json = new JSONObject(result.content);
			if (json.optInt("code") == 0) {
				boolean success = manager.parseUserJson(json);
				if (success) {
					// The message is handled on UserInfoHandler's thread, which then notifies its
					// listeners.
					UserInfoHandler.getInstance().obtainMessage(UserInfoHandler.MSG_USER_INFO_FETCHED).sendToTarget();
				}
			}
		} catch (Exception e) {
			//**如果出错**//
			e.printStackTrace();
			Logger.error(manager.logTag, " " + e.getMessage());
		} finally {
			// Also runs when the code is non-zero or parsing failed, so a player is filled from
			// local storage when none was parsed.
			if (manager.player == null) {
				manager.setPlayer(PlayerProfile2.loadProfile(BaseApplication.getInstance().getId()));
			}
			manager.loadingUser = false;
		}
	}

	@Override
	public void onFailure(TaskResult result) {
		super.onFailure(result);
		// On failure the stored profile replaces the player even if one was already held.
		manager.setPlayer(PlayerProfile2.loadProfile(BaseApplication.getInstance().getId()));
		manager.loadingUser = false;
	}
}
