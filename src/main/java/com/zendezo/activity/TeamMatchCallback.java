/*
 * Loads a team's matches for TeamMatchActivity. A code 0 reply is parsed by
 * TeamSchedule.parseMatches, with the team id and a type argument of 0, into teamMatchData. The
 * match lists are then rebuilt and the pager adapter notified. Other codes toast errmsg or a
 * fallback text, and onFinish hides the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamMatchCallback extends HttpCallback {

	final TeamMatchActivity activity;
	
	TeamMatchCallback(TeamMatchActivity activity) {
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
				activity.teamMatchData = TeamSchedule
						.parseMatches(root.optJSONObject("data"),
								activity.teamId, 0, true);
				
				// The role decides which list is built first. When TeamInfo.isPositive holds for
				// teamRole, the upcoming matches are refreshed, otherwise the unfinished ones. The
				// finished list is refreshed in both cases.
				if (TeamInfo.isPositive(activity.teamRole)) {
					activity.refreshUpcomingMatches();
				} else {
					activity.refreshUnfinishedMatches();
				}
				activity.refreshFinishedMatches();
				// Notifying the pager adapter lets its pages show the rebuilt lists.
				activity.pageAdapter.notifyDataSetChanged();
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
