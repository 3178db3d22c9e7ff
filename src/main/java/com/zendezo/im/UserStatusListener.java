/*
 * Reacts when the account is forced offline: it warns the user unless a login is in flight, clears
 * connected, and logs out through LogoutCallBack, which may log in again.
 */
package com.zendezo.im;

import android.util.Log;

import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

class UserStatusListener implements TIMUserStatusListener {
    final IMManager manager;

    UserStatusListener(IMManager mgr) {
        manager = mgr;
    }

    @Override
    public void onForceOffline() {// 帐号在别处登录
        if (!manager.loggingIn) {
            final String error = "您已在其他设备登录，有可能会影响IM聊天功能呢";
            ToastUtils.getInstance().showToast(error);
        }
        Log.e(IMManager.TAG, "onForceOffline!!");
        manager.connected = false;
        TIMManager.getInstance().logout(new LogoutCallBack(this));
    }
}
