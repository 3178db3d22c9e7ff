/*
 * Handles the reply to a league-member check for CheckLeagueMemberActivity. On code 0 it parses
 * the data object, with the activity's team and league ids, into enrollData and redraws the
 * screen. Any other code toasts errmsg or a fallback text. onFinish hides the loading dialog if it
 * is still showing.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamDetail2;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class CheckLeagueMemberCallback2 extends HttpCallback {

	final CheckLeagueMemberActivity activity;
	
	CheckLeagueMemberCallback2(CheckLeagueMemberActivity activity) {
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
			// optInt yields 0 when the key is missing, so a reply without a code field takes the
			// success branch.
			int code = root.optInt("code");
			if (code == 0) {
				activity.enrollData = TeamDetail2.parse(root.optJSONObject("data"), activity
						.teamId, activity.leagueId, true);
				activity.refreshData();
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
