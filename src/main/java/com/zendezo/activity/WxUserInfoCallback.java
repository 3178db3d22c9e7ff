/*
 * Handles the WeChat profile response for LoginActivity. It stores the nickname and head image
 * URL, marks the login as WeChat and continues through checkOpenId. The loading dialog is closed
 * on a parse error or a request failure.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

/**
 * @description: 取微信用户信息回调类。
 */
class WxUserInfoCallback extends HttpCallback {
    final LoginActivity activity;

    WxUserInfoCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            // Missing fields become empty strings, and the flow still reaches checkOpenId.
            activity.nick = object.optString("nickname");
            activity.avatar = object.optString("headimgurl");
            activity.loginType = "2";	//1, qq; 2, weixin
            activity.checkOpenId();
        } catch (Throwable e) {
            e.printStackTrace();
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }
}
