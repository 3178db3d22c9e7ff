/*
 * Finishes the logout started by UserStatusListener. On success it calls login2 again with the
 * stored credentials, but only while a login is in flight; on error it only logs.
 */
package com.zendezo.im;

import android.text.TextUtils;

import com.zendezo.log.Logger;
import com.tencent.TIMCallBack;

class LogoutCallBack implements TIMCallBack {
    final UserStatusListener parent;

    LogoutCallBack(UserStatusListener sth) {
        parent = sth;
    }

    @Override
    public void onError(int i, String s) {
        Logger.d(IMManager.TAG, "logout, onError:" + i);
    }

    @Override
    public void onSuccess() {
        if (parent.manager.loggingIn && !TextUtils.isEmpty(parent.manager.userId) && !TextUtils.isEmpty(parent.manager.userSig)) {
            Logger.info(IMManager.TAG, "logout, onSuccess,and reload!");
            parent.manager.login2(parent.manager.userId, parent.manager.userSig, parent.manager.loginCallback);
        }
    }
}
