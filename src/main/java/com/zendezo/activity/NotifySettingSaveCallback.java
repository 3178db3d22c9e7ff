/*
 * Handles the reply to saving notification settings. A zero code shows a success toast. Completion
 * always dismisses the loading dialog and closes the activity.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class NotifySettingSaveCallback extends HttpCallback{
	final NotifySettingActivity activity;
	NotifySettingSaveCallback(NotifySettingActivity activity){
		this.activity=activity;
	}
	@Override
	public void onFinish() {
		if(activity.loadingDialog!=null&&activity.loadingDialog.isDialogShowing()){
			activity.loadingDialog.dismissLoading();
		}
		activity.finish();
	}
	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json=new JSONObject(result.content);
			int code=json.optInt("code");
			// Nonzero codes and parse failures show no message, but the activity still closes in
			// onFinish.
			if(code==0){
				ToastUtils.getInstance().showToast("设置保存成功");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
