// Stand-in for the Tencent IM SDK: a conversation keeping its messages in memory, newest first.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Newest first. */
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** Everything newer than msg stays unread. */
    public synchronized void setReadMessage(TIMMessage msg) {
        int index = messages.indexOf(msg);
        if (index < 0) {
            return;
        }
        unread = 0;
        for (int i = 0; i < index; i++) {
            if (!messages.get(i).self) {
                unread++;
            }
        }
    }

    /** Answers up to count messages, newest first, starting after last (or from the newest). */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        synchronized (this) {
            int start = last == null ? 0 : messages.indexOf(last) + 1;
            for (int i = start; i < messages.size() && result.size() < count; i++) {
                result.add(messages.get(i));
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    /** Stores the message as sent by the logged-in user; fails with 6014 when nobody is logged in. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String user = TIMManager.getInstance().loginUser();
        if (msg != null && user != null) {
            msg.self = true;
            msg.sender = user;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.status = TIMMessageStatus.SendSucc;
            // Unlike the Tencent IM SDK, the message only goes into this in-memory list and is
            // marked sent at once; no server carries it to the peer.
            add(msg);
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    cb.onError(-1, "message is null");
                } else if (user == null) {
                    cb.onError(6014, "not logged in");
                } else {
                    cb.onSuccess(msg);
                }
            }
        });
    }

    synchronized void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(0, msg);
        if (!msg.self) {
            unread++;
        }
    }
}
