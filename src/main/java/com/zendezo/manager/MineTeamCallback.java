/*
 * Wraps a caller's optional HttpCallback for the team request sent by PlayerManager.loadMineTeam.
 * A reply with code 0 is parsed into the manager's team and marks it loaded. Code -1006 clears the
 * stored user id and skey and broadcasts a logout action. The wrapped callback's onSuccess,
 * onFailure and onFinish are forwarded whatever the parse outcome.
 */
package com.zendezo.manager;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamData;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

// 获取球队信息
class MineTeamCallback extends HttpCallback {
	
	final PlayerManager manager;
	final HttpCallback callback;

	MineTeamCallback(PlayerManager manager, HttpCallback callback) {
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
			int code = json.optInt("code");
			if (code == 0) {
				JSONObject data = json.optJSONObject("data");
				// Parses with the logged-in user id and the team currently held; a null result
				// leaves the previous team and flag as they were.
				TeamData teamData = TeamData.fromJson(data, BaseApplication.getInstance().getId(),
						PlayerManager.getInstance().getMineTeam(), true);
				if (teamData != null) {
					manager.setMineTeam(teamData);
					manager.mineTeamLoaded = true;
				}
			} else if (code == -1006) {
				// 登录过期
				BaseApplication.getInstance().setId(null);
				BaseApplication.getInstance().setSkey(null);
				// PlayerManager.isLoggedIn checks both of the values cleared above, so logged-in
				// checks made afterwards see the user as logged out.
				BaseApplication.getInstance().sendBroadcast(new Intent("com.zendezo.action.logout"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Kept in finally so the caller's onSuccess still fires when the content is not valid
			// JSON or parsing throws.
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
