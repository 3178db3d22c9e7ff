/*
 * Runs after MessageFetchCallback asks ContactCache for missing sender profiles. On success it
 * redraws the chat list without auto-scrolling, as long as the activity is not finishing. Errors
 * are only logged.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.tencent.TIMCallBack;

class ExtraUserInfoCallback2 implements TIMCallBack {
    final MessageFetchCallback parent;

    ExtraUserInfoCallback2(MessageFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String desc) {
        Logger.e(parent.activity.TAG, "getExtraUserInfo onError, code:" + code);
    }

    @Override
    public void onSuccess() {
        if (!parent.activity.isFinishing()) {
            // autoScroll is cleared so that redrawing for new profiles does not move the list
            // position.
            parent.activity.messageAdapter.autoScroll = false;
            parent.activity.messageAdapter.notifyDataSetChanged();
        }
    }
}
