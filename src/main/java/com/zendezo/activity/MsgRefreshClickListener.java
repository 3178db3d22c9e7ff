/*
 * Click handler that reloads the message page through loadData, the same call the pull-to-refresh
 * listener makes.
 */
package com.zendezo.activity;

import android.view.View;

class MsgRefreshClickListener implements View.OnClickListener {
   final FrameMsg msg;

   MsgRefreshClickListener(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void onClick(View v) {
      this.msg.loadData();
   }
}
