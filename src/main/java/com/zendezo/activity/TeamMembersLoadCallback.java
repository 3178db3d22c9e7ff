/*
 * Handles the reply to a member-list request from TeamMembersActivity, made either as a refresh or
 * after changes in manage mode. A code 0 reply reloads the member data and scrolls to the top. For
 * a role matching TeamInfo.hasAnyFlag but not hasBit1, it also copies the current user's role from
 * editTeam's members. Every outcome ends the same way: refresh mode hides the loading dialog, and
 * otherwise manage mode is exited.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamPlayer;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamMembersLoadCallback extends HttpCallback {

	final TeamMembersActivity activity;
	/**
	 * True for a plain refresh. False means the request came from manage mode, which is exited
	 * when the request ends.
	 */
	final boolean refresh;

	TeamMembersLoadCallback(TeamMembersActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject root = new JSONObject(result.content);
			int code = root.optInt("code");
			
			if (code == 0) {
				activity.loadData();
				
				// 设置跳转
				activity.memberListView.setSelection(0);
				
				activity.inviteCodeChanged = false;

				if (activity.inviteCodeChanged) {
					ToastUtils.getInstance().showToast("修改成功");
				}
				
				// 刷新自己的信息
				if (TeamInfo.hasAnyFlag(activity.role) && !TeamInfo.hasBit1(activity.role)) {
					if (activity.editTeam != null && activity.editTeam.getMembers() != null) {
						// The loop stops at the first member whose userId matches the logged-in
						// id, and members with a null id are skipped.
						for (TeamPlayer member : activity.editTeam.getMembers()) {
							if (member.userId != null && member.userId.equals(BaseApplication.getInstance().getId())) {
								if (activity.role != member.role) {
									// updateRightButton runs only when the stored role actually
									// changed.
									activity.role = member.role;
									activity.updateRightButton();
								}
								break;
							}
						}
					}
				}
			} else {
				String error = root.optString("errmsg", activity
						.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(error);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (refresh) {
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isDialogShowing()) {
					activity.loadingDialog.dismissLoading();
				}
			} else {
				activity.exitManageMode();
			}
		}
	}

	@Override
	public void onFailure(TaskResult result) {
		super.onFailure(result);
		if (refresh) {
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isDialogShowing()) {
				activity.loadingDialog.dismissLoading();
			}
		} else {
			activity.exitManageMode();
		}
	}

}
