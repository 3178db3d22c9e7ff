/*
 * Receives the QQ profile result for LoginActivity. On success it stores the nickname and avatar
 * URL; on error it only logs. Both paths continue the login through checkOpenId, while cancel does
 * nothing.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * @description: QQ用户信息回调类。
 */
class QqUserInfoListener implements IUiListener {
    final LoginActivity activity;

    QqUserInfoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {
        Logger.debug(activity.TAG, "getQQUserInfo, onComplete:" + response.toString());
        // The cast assumes the SDK delivers a JSONObject. Missing fields become empty strings
        // through optString.
        JSONObject object = (JSONObject) response;
        activity.nick = object.optString("nickname");
        activity.avatar = object.optString("figureurl_qq_2");
        activity.checkOpenId();
    }

    @Override
    public void onError(UiError uiError) {
        Logger.debug(activity.TAG, "getQQUserInfo, onError:" + uiError.errorCode + " " + uiError.errorDetail);
        activity.checkOpenId();
    }
}
