package com.zendezo.activity;

/**
 * Posted with a delay by the message listeners to rebuild the conversation list.
 */
class MsgRefreshRunnable implements Runnable {
   final FrameMsg msg;

   MsgRefreshRunnable(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void run() {
      this.msg.refreshList();
   }
}
