// Stand-in for the Tencent IM SDK: a message made of elements, kept in memory by its conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean self;
    String sender;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    /** Returns null for an index out of range. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
