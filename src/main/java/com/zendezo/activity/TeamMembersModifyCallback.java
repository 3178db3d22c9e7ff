/*
 * Handles the reply to a member change sent from TeamMembersActivity. Code 0 toasts success and
 * reloads the member data, and other codes toast errmsg or a fallback text. The loading dialog is
 * hidden both by onSuccess's finally block and by onFailure.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamMembersModifyCallback extends HttpCallback {

	final TeamMembersActivity activity;

	TeamMembersModifyCallback(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject root = new JSONObject(result.content);
			int code = root.optInt("code");
			if (code == 0) {
				ToastUtils.getInstance().showToast("修改成功");
				activity.loadData();
			} else {
				String error = root.optString("errmsg", activity
						.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(error);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Hiding the dialog in finally covers parse errors as well as error codes.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isDialogShowing()) {
				activity.loadingDialog.dismissLoading();
			}
		}
	}

	@Override
	public void onFailure(TaskResult result) {
		super.onFailure(result);
		if (activity.loadingDialog != null
				&& activity.loadingDialog.isDialogShowing()) {
			activity.loadingDialog.dismissLoading();
		}
	}

}
