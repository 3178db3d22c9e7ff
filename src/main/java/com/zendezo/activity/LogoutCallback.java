/*
 * Handles the server reply to a logout request from the settings screen. onSuccess only reports
 * the result as a toast, while onFinish does the local logout whatever the reply said: it hides
 * the loading dialog, clears the stored id and skey, broadcasts the logout action and opens the
 * login screen.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONObject;

class LogoutCallback extends HttpCallback {

    private final SettingActivity activity;
    private final LoadingDialog dialog;

    LogoutCallback(SettingActivity activity, LoadingDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog.isDialogShowing()) {
            dialog.dismissLoading();
        }
        // The session is cleared here rather than in onSuccess, so it does not depend on the
        // reply's code.
        BaseApplication.getInstance().setId(null);
        BaseApplication.getInstance().setSkey(null);

        activity.sendBroadcast(new Intent("com.zendezo.action.logout"));

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("should_jump_home", true);
        activity.startActivity(intent);
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject response = new JSONObject(result.content);
            int code = response.optInt("code");
            // optInt gives 0 when code is absent, so such a reply counts as success; an error
            // without errmsg shows the unknown_reason string.
            if (code != 0) {
                String errMsg = response.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            } else {
                ToastUtils.getInstance().showToast("注销成功");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
