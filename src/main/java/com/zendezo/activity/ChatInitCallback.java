/*
 * Completion callback for an IM SDK call made for IMChatActivity: success builds the conversation
 * through initConversation, and an error only shows a toast with the numeric code.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMCallBack;

class ChatInitCallback implements TIMCallBack {
    final IMChatActivity activity;

    ChatInitCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        ToastUtils.getInstance().showToast("err! code:" + code);
    }

    @Override
    public void onSuccess() {
        this.activity.initConversation();
    }
}
