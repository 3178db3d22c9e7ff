/*
 * Completes an SDK login started by IMManager.login2. It updates the manager's login flags,
 * reloads cached contacts on both success and failure, and forwards the result to the caller's
 * optional callback.
 */
package com.zendezo.im;

import com.zendezo.log.Logger;
import com.tencent.TIMCallBack;

class LoginCallBack implements TIMCallBack {
    final String userId;
    final String userSig;
    final TIMCallBack callback;
    final IMManager manager;

    LoginCallBack(IMManager mgr, TIMCallBack cb, String id, String sig) {
        manager = mgr;
        callback = cb;
        userId = id;
        userSig = sig;
    }

    @Override
    public void onError(int i, String s) {
        Logger.d(IMManager.TAG, "login failed. code: " + i + " errmsg: " + s);
        // 错误码6208时立即重新登录一次
        if (i == 6208 && !manager.retriedLogin) {
            // Marks the retry, so a failure of the new login, with any code, finds retriedLogin
            // set, takes the else branch, resets the flag and reports that error.
            manager.retriedLogin = true;
            manager.login2(userId, userSig, callback);
        } else {
            manager.retriedLogin = false;
            manager.connected = false;
            manager.loggingIn = false;
            ContactCache.getInstance().loadCachedUsers();
            if (callback != null) {
                callback.onError(i, s);
            }
        }
    }

    @Override
    public void onSuccess() {
        Logger.info(IMManager.TAG, "imsdk, login succ!");
        manager.retriedLogin = false;
        manager.connected = true;
        manager.loggingIn = false;
        ContactCache.getInstance().loadCachedUsers();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
