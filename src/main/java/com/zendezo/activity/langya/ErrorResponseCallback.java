/*
 * Parses the response content as JSON and, when its code is non-zero, shows the server's errmsg as
 * a toast.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * 请求返回的错误处理
 */
class ErrorResponseCallback extends HttpCallback {
    final LangYaMainActivity activity;

    ErrorResponseCallback(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(TaskResult response) {
        try {
            JSONObject json = new JSONObject(response.content);
            // A missing code reads as 0 through optInt, so it counts as success and no toast is
            // shown.
            if (json.optInt("code") != 0) {
                // Falls back to the unknown_reason string when errmsg is absent.
                String errmsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
