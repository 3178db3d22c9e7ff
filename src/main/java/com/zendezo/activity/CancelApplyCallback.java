/*
 * Handles the server reply to cancelling an enrolment in CheckLeagueMemberActivity: code 0
 * confirms with a toast, returns RESULT_OK and closes the screen, while any other code shows the
 * server's errmsg.
 */
package com.zendezo.activity;

import android.app.Activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class CancelApplyCallback extends HttpCallback {
    final CheckLeagueMemberActivity activity;

    CancelApplyCallback(CheckLeagueMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject root = new JSONObject(result.content);
            int code = root.optInt("code");
            // optInt gives 0 when "code" is missing, so a reply without a code is treated as
            // success.
            if (code == 0) {
                ToastUtils.getInstance().showToast("取消报名成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {// 取消报名失败
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
