/*
 * Click handler that opens SettingActivity, building the intent from the page's host activity and
 * starting it through the page.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

class MeSettingsClickListener implements View.OnClickListener {
   final FrameMe me;

   MeSettingsClickListener(FrameMe me) {
      this.me = me;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.me.getActivity(), SettingActivity.class);
      this.me.startActivity(intent);
   }
}
