/*
 * Task form of FrameMsg.refreshList, so the redraw can be posted to a handler.
 */
package com.zendezo.activity;

class MsgRefreshRunnable implements Runnable {
   final FrameMsg msg;

   MsgRefreshRunnable(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void run() {
      this.msg.refreshList();
   }
}
