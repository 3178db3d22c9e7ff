/*
 * Plain holder for one message's fields, such as sender, peer, time, read flag, status and
 * summary, with no behavior of its own.
 */
package com.zendezo.im;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public class MessageRecord {
	public long timestamp;
	public String senderId;
	public boolean read;
	public TIMElem elem;
	public TIMConversationType conversationType;
	public TIMMessageStatus status;
	public TIMMessage message;
	public String summary;
	public String peerId;
}
