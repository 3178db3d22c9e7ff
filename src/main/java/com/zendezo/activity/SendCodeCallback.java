/*
 * Handles the verification-code request for ModifyPasswordActivity. On code 0 it starts a
 * 60-second resend countdown: it disables the code button, records the start time in static fields
 * and sends message 0 to the activity's handler to drive the timer.
 */
package com.zendezo.activity;

import android.os.SystemClock;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * @description: 发送验证码回调。
 */
class SendCodeCallback extends HttpCallback {
    final ModifyPasswordActivity activity;

    SendCodeCallback(ModifyPasswordActivity activity) {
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
                ModifyPasswordActivity.isCounting = true;
                activity.countdownSeconds = 60;
                activity.codeButton.setEnabled(false);
                // elapsedRealtime does not follow wall-clock changes, so a change to the device
                // time leaves the countdown start intact.
                ModifyPasswordActivity.mStartRefreshTime = SystemClock.elapsedRealtime();
                activity.handler.sendEmptyMessage(0);//开启计时器
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
