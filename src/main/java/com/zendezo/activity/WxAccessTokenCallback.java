/*
 * Handles the WeChat access-token response in LoginActivity's WeChat login. It stores the access
 * token, openid and unionid on the activity, and when both openid and token are non-empty it
 * passes them to requestLoginToken. Otherwise the flow stops and the loading dialog is closed.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

/**
 * @description: 取微信Access Token回调类。
 */
class WxAccessTokenCallback extends HttpCallback {
    final LoginActivity activity;

    WxAccessTokenCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            // optString yields an empty string for a missing field, so an error payload without a
            // token ends the flow at the emptiness check.
            activity.accessToken = object.optString("access_token");
            activity.openId = object.optString("openid");
            activity.unionId = object.optString("unionid");
            Logger.debug(TAG, "getWXAccessToken: openid:" + activity.openId);
            if (!TextUtils.isEmpty(activity.openId) && !TextUtils.isEmpty(activity.accessToken)) {
                activity.requestLoginToken(activity.openId, activity.accessToken);
            } else {
                if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                    activity.loadingDialog.dismissLoading();
                }
            }
        } catch (Throwable e) {
            // A malformed body closes the dialog too, so the spinner does not stay up.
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
