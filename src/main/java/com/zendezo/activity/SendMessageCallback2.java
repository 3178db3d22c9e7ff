/*
 * Handles the result of sending an IM chat message. On failure it maps a few known codes to
 * readable text, logs and toasts the error, and turns off the activity's sending state. On success
 * it turns the sending state off and broadcasts a message update action.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.im.IMManager;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback2 implements TIMValueCallBack {
    final IMChatActivity activity;
    
    SendMessageCallback2(IMChatActivity a) {
        activity = a;
    }

    @Override
    public void onError(int code, String desc) {
        String errorDesc = desc;
        if (code == 85) {
            errorDesc = "消息太长";
        }else if (code == 6011) {
            errorDesc = "对方账号不存在或未登陆过！";
        }else if (code == 20006 || code == 10017){
            errorDesc = "你已被禁言！";
        }else if (code == 6014){
            // signature expired: log in to IM again
            IMManager.getInstance().login2(BaseApplication.getInstance().getId(), BaseApplication.getInstance().getIMUserSig(), new RelogCallback(this));
        }

        // Every error, including 6014, is still logged and toasted with its code, and the sending
        // state is turned off; for 6014, RelogCallback sets up the conversation again once the new
        // login succeeds.
        Logger.error(activity.TAG, "send message failed. code: " + code + " errmsg: " + errorDesc);
        ToastUtils.getInstance().showToast("发送消息失败. code: " + code + " errmsg: " + errorDesc);
        activity.setSending(false);
    }

    @Override
    public void onSuccess(Object data) {
        TIMMessage msg = (TIMMessage) data;
        onMessageSent(msg);
    }
    public void onMessageSent(TIMMessage data) {
        Logger.info(activity.TAG, "Send text Msg ok");
        // A null message is logged as sent but leaves the sending state as it is and sends no
        // broadcast.
        if (data != null) {
            activity.setSending(false);
            activity.sendBroadcast(new Intent("com.zendezo.action.msg.update.im"));
        }
    }
}
