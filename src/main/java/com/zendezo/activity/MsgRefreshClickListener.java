package com.zendezo.activity;

import android.view.View;

class MsgRefreshClickListener implements View.OnClickListener {
   final FrameMsg msg;

   MsgRefreshClickListener(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onClick(View var1) {
      // Retry reloads the same data as a pull-to-refresh.
      this.msg.loadData();
   }
}
