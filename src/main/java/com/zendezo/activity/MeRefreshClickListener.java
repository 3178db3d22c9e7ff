/*
 * Click handler that reloads the profile page through refreshData with false, while the
 * pull-to-refresh path passes true.
 */
package com.zendezo.activity;

import android.view.View;

class MeRefreshClickListener implements View.OnClickListener {
   final FrameMe me;

   MeRefreshClickListener(FrameMe me) {
      this.me = me;
   }

   @Override
   public void onClick(View view) {
      this.me.refreshData(false);
   }
}
