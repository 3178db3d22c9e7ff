/*
 * After a peer profile request succeeds, sets IMChatActivity's title from ContactCache, but only
 * when conversationName is empty; an existing name is kept. Errors are ignored and the title stays
 * unchanged.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.im.ContactCache;
import com.zendezo.im.UserInfo2;
import com.tencent.TIMCallBack;

class PeerInfoCallback implements TIMCallBack {
    final IMChatActivity activity;

    PeerInfoCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onSuccess() {
        if (TextUtils.isEmpty(this.activity.conversationName)) {
            UserInfo2 peerInfo = ContactCache.getInstance().getUserInfo(this.activity.conversationPeer);
            // The cache may still have no entry for the peer, and in that case the title is left
            // as it is.
            if (peerInfo != null) {
                activity.conversationName = peerInfo.getDisplayName();
                activity.setTitle(activity.conversationName);
            }
        }
    }
}
