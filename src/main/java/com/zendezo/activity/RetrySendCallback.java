/*
 * Callback for the IM re-login that SendMessageCallback starts on error 6014. Success rebuilds the
 * conversation through initConversation; failure shows a toast with the code.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMCallBack;

class RetrySendCallback implements TIMCallBack {
    final SendMessageCallback parent;

    RetrySendCallback(SendMessageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String desc) {
        ToastUtils.getInstance().showToast("err! code:" + code);
    }

    @Override
    public void onSuccess() {
        this.parent.activity.initConversation();
    }
}
