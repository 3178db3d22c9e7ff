package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;
import com.tencent.TIMCallBack;

class MessageSyncCallback implements TIMCallBack {
   final FrameMsg msg;

   MessageSyncCallback(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onError(int var1, String var2) {
   }

   @Override
   public void onSuccess() {
      // Same reload-then-delayed-refresh sequence as for new messages; sync errors are ignored.
      this.msg.loadRecentConversations();
      MainThreadHandler.getMainHandler().postDelayed(this.msg.refreshTask, 100L);
   }
}
