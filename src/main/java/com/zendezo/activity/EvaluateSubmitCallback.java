/*
 * Handles the reply to a team evaluation sent from TeamEvaluateEditActivity. On code 0 it toasts
 * success, runs the same cleanup as onFinish, returns RESULT_OK to the caller and closes the
 * screen. Any other code toasts errmsg or a fallback text. onFinish clears the activity's
 * submitting flag and hides the loading dialog.
 */
package com.zendezo.activity;

import android.app.Activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EvaluateSubmitCallback extends
		HttpCallback {

	final TeamEvaluateEditActivity activity;
	
	EvaluateSubmitCallback(TeamEvaluateEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.submitting = false;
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
				ToastUtils.getInstance().showToast("评价成功！");
				// The submitting flag and the dialog are cleared here, before finish() closes the
				// activity.
				onFinish();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				String error = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(error);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
