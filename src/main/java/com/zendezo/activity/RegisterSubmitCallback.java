/*
 * Handles the registration reply for RegisterInfoActivity: an error code shows the server's errmsg
 * as a toast, while code 0 saves the user info, sends the login broadcast and replaces the
 * registration screens with HomeActivity.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceHelper;

import org.json.JSONObject;

/**
 * @description: 注册接口回调类。成功时保存登录信息、广播登录并进入首页。
 */
class RegisterSubmitCallback extends HttpCallback {

    final RegisterInfoActivity activity;

    RegisterSubmitCallback(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") != 0) {
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
            } else {
                activity.saveUserInfo(object);
                activity.sendBroadcast(new Intent("com.zendezo.action.login"));

                Intent intent = new Intent(activity, HomeActivity.class);
                // Where DeviceHelper reports clear-task support, FLAG_ACTIVITY_CLEAR_TASK empties
                // the task first so Back from HomeActivity cannot return to registration;
                // otherwise only NEW_TASK is set and finish() below closes just this screen.
                if (DeviceHelper.supportsClearTask()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // Reset in onFinish so the register state is cleared after a failed request as well as a
        // successful one.
        activity.setReisterState(false);
    }
}
