/*
 * Runs on the UI thread after a failed send. It shows a toast with the error code and the text
 * chosen by SendMessageCallback, then reloads the list through loadMessages(false).
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.ToastUtils;

class SendFailedRunnable implements Runnable {
    final SendMessageCallback parent;
    final int                 code;
    final String              message;

    SendFailedRunnable(SendMessageCallback parent, int code, String message) {
        this.parent = parent;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.getInstance().showToast("发送消息失败. code: " + code + " errmsg: " + message);
        this.parent.activity.loadMessages(false);
    }
}
