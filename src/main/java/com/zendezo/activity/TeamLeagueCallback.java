/*
 * Loads a team's league schedule for TeamLeagueActivity. A code 0 reply is parsed by
 * TeamSchedule.parseMatches, with the team id and a type argument of 1, into teamInfo. Both the
 * ongoing and the ended lists are then rebuilt from it. Other codes toast errmsg or a fallback
 * text, and parse errors are only printed. onFinish hides the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamLeagueCallback extends HttpCallback {

	final TeamLeagueActivity activity;
	
	TeamLeagueCallback(TeamLeagueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
			activity.loadingDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject root = new JSONObject(result.content);
			int code = root.optInt("code");
			if (code == 0) {
				activity.teamInfo = TeamSchedule
						.parseMatches(root.optJSONObject("data"),
								activity.teamId, 1, true);
				// Both lists are rebuilt from the same teamInfo, so they always reflect a single
				// reply.
				activity.refreshOngoingList();
				activity.refreshEndedList();
			} else {
				String error = root.optString("errmsg",
						activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
