// Stand-in for the QQ SDK: the QQ user-info request; QQ's servers are not here, so it fails.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always fails; the QQ SDK fetches the profile from QQ servers.
                listener.onError(new UiError(-1, "无法连接QQ"));
            }
        });
    }
}
