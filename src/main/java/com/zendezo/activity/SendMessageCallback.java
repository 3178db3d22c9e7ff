/*
 * Result handler for sending a chat message from IMChatActivity. On success it posts a list reload
 * to the UI thread and broadcasts com.zendezo.action.msg.update.im. On error it replaces the text
 * for known codes, starts an IM re-login for 6014, and always posts SendFailedRunnable to the UI
 * thread.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.im.IMManager;
import com.zendezo.log.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback implements TIMValueCallBack {
    final IMChatActivity activity;

    SendMessageCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    public void handleSendResult(TIMMessage msg) {
        Logger.i(activity.TAG, "SendMsg ok");
        // A null message skips both the reload and the broadcast.
        if (msg != null) {
            activity.runOnUiThread(new SendSuccessRunnable(this));
            activity.sendBroadcast(new Intent("com.zendezo.action.msg.update.im"));
        }
    }

    @Override
    public void onError(int code, String des) {
        //接口返回了错误码code和错误描述desc，可用于定位请求失败原因
        Logger.e(activity.TAG, "send message failed. code: " + code + " errmsg: " + des);
        String desc = des;
        // Codes 6011, 20006 and 10017 swap in fixed text. Code 6014 keeps the SDK text and also
        // logs in again, and RetrySendCallback rebuilds the conversation afterwards.
        if (code == 6011) {
            desc = "对方账号不存在或未登陆过！";
        } else if (code == 20006 || code == 10017) {
            desc = "你已被禁言！";
        } else if (code == 6014) {
            //没有登录
            IMManager.getInstance().login2(BaseApplication.getInstance().getId(), BaseApplication.getInstance().getIMUserSig(), new RetrySendCallback(this));
        }
        // Reached for every code, so the failure toast also appears while a 6014 re-login is
        // running.
        activity.runOnUiThread(new SendFailedRunnable(this, code, desc));
    }


    @Override
    public void onSuccess(Object arg) {
        handleSendResult((TIMMessage) arg);
    }
}
