package com.zendezo.activity;

import android.view.View;

class MeRefreshClickListener implements View.OnClickListener {
   final FrameMe me;

   MeRefreshClickListener(FrameMe var1) {
      this.me = var1;
   }

   @Override
   public void onClick(View var1) {
      // false marks a manual retry tap, as opposed to the pull gesture.
      this.me.refreshData(false);
   }
}
