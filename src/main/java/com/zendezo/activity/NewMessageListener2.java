/*
 * Listens for incoming IM messages and reloads IMChatActivity's list once if any message's
 * conversation peer equals conversationPeer. It always returns false.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;

class NewMessageListener2 implements TIMMessageListener {
    final IMChatActivity activity;

    NewMessageListener2(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        Logger.i(activity.TAG, "new messge listnener:" + msgs.size());
        for (TIMMessage msg : msgs) {
            if (this.activity.conversationPeer.equals(msg.getConversation().getPeer())) {
                this.activity.loadMessages(false);
                // One loadMessages(false) call covers every matching message, so the loop stops at
                // the first match.
                break;
            }
        }
        return false;
    }
}
