/*
 * Logs each batch of new instant messages and declines to consume it, so the batch stays available
 * to the other registered message listeners.
 */
package com.zendezo.im;

import com.zendezo.log.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;

/**
 * IMManager's own new-message listener. The screens that show messages register their own
 * listeners, so this one only logs the arrival and returns false to pass the messages on to them.
 */
class BottomListItemClickListener implements TIMMessageListener {
	/**
	 * Stored by the constructor; onNewMessages does not read it.
	 */
	final IMManager manager;

	BottomListItemClickListener(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		// A null batch is logged as a count of 0 instead of throwing.
		Logger.info(IMManager.TAG, "onNewMessages: " + (msgs == null ? 0 : msgs.size()));
		// Returning false lets other message listeners also receive these messages.
		return false;
	}
}
