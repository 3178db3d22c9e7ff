/*
 * Finishes a QQ login. When the token in the response is saved, the login is marked as QQ and the
 * QQ profile is fetched; otherwise a toast reports it and the login type resets to "0".
 */
package com.zendezo.activity;

import android.os.SystemClock;
import android.util.Log;

import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * @description: QQ登录回调类，AuthorSwitch版。
 */
class AuthorSwitchListener extends LoginActivity.QqLoginListener {
    final LoginActivity activity;

    AuthorSwitchListener(LoginActivity activity) {
        // A qualified super call is needed here because QqLoginListener is an inner class of
        // LoginActivity.
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void handleResult(JSONObject response) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        if (activity.saveQqToken(response)) {
            activity.loginType = "1";
            activity.fetchQqUserInfo();
        } else {
            ToastUtils.getInstance().showToast("QQ登录失败，无法获取票据！");
            activity.loginType = "0";
        }
    }
}
