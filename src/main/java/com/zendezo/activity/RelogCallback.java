/*
 * Handles the result of an IM login attempt: on success it sets up the chat conversation again,
 * and on failure it toasts the error code.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMCallBack;

class RelogCallback implements TIMCallBack {
    final SendMessageCallback2 outer;

    RelogCallback(SendMessageCallback2 b2) {
        outer = b2;
    }

    @Override
    public void onError(int code, String desc) {
        ToastUtils.getInstance().showToast("err! code:"+code);
    }
    @Override
    public void onSuccess() {
        outer.activity.initConversation();
    }
}
