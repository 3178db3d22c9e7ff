/*
 * Handles the change-password response for ModifyPasswordActivity. Code 0 shows a success toast
 * and closes the screen; a nonzero code shows the server's errmsg or the unknown_reason string.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * @description: 修改密码回调。
 */
class ModifyPasswordCallback extends HttpCallback {
    final ModifyPasswordActivity activity;

    ModifyPasswordCallback(ModifyPasswordActivity activity) {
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
                ToastUtils.getInstance().showToast("密码修改成功！");
                activity.finish();
            }
        } catch (Throwable e) {
            // A malformed body is only logged: the screen stays open and no toast is shown.
            e.printStackTrace();
        }
    }
}
