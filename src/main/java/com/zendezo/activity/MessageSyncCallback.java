/*
 * On a successful sync, reloads the recent conversations and posts the page's refreshTask to the
 * main thread 100 ms later; errors are ignored.
 */
package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;
import com.tencent.TIMCallBack;

class MessageSyncCallback implements TIMCallBack {
   final FrameMsg msg;

   MessageSyncCallback(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void onError(int code, String desc) {
   }

   @Override
   public void onSuccess() {
      this.msg.loadRecentConversations();
      MainThreadHandler.getMainHandler().postDelayed(this.msg.refreshTask, 100L);
   }
}
