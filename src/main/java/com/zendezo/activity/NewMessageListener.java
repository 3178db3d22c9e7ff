/*
 * New-message listener for the message page: it logs the event, reloads the recent conversations
 * and posts refreshTask to the main thread 100 ms later, then returns false.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;

class NewMessageListener implements TIMMessageListener {
   final FrameMsg msg;

   NewMessageListener(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public boolean onNewMessages(List<TIMMessage> msgs) {
      Logger.info(this.msg.pageName, "onNewMessages!");
      this.msg.loadRecentConversations();
      MainThreadHandler.getMainHandler().postDelayed(this.msg.refreshTask, 100L);
      return false;
   }
}
