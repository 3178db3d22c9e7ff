package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

class MeSettingsClickListener implements View.OnClickListener {
   final FrameMe me;

   MeSettingsClickListener(FrameMe var1) {
      this.me = var1;
   }

   @Override
   public void onClick(View var1) {
      // Opens the settings screen from the hosting activity.
      Intent var2 = new Intent(this.me.getActivity(), SettingActivity.class);
      this.me.startActivity(var2);
   }
}
