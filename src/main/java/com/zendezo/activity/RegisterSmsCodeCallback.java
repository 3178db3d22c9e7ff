/*
 * Handles the reply to the SMS code request for RegisterPhoneActivity: an error code shows the
 * server's errmsg as a toast, and code 0 sets the shared countdown fields and posts the first
 * COUNT_DOWN message. onFinish closes the loading dialog after either outcome.
 */
package com.zendezo.activity;

import android.os.SystemClock;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * @description: 获取短信验证码回调类。成功后开始60秒倒数，与 resumeCountdown 用同样的静态状态。
 */
class RegisterSmsCodeCallback extends HttpCallback {
    final RegisterPhoneActivity activity;

    RegisterSmsCodeCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            // optInt yields 0 when code is missing, so such a reply also starts the countdown.
            if (object.optInt("code") != 0) {
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
            } else {
                RegisterPhoneActivity.countingDown = true;
                RegisterPhoneActivity.mStartRefreshTime = SystemClock.elapsedRealtime();
                activity.countdownSeconds = 60;
                // The fields are set before this message is sent so the handler reads the fresh
                // 60.
                activity.countdownHandler.sendEmptyMessage(RegisterPhoneActivity.COUNT_DOWN);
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
    }
}
