package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.BaseApplication;
import com.zendezo.manager.PlayerManager;

class MsgNewChatClickListener implements View.OnClickListener {
   final FrameMsg msg;

   MsgNewChatClickListener(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onClick(View var1) {
      // Login is required; requireLogin returns false when the user is not logged in, so nothing
      // opens.
      if(PlayerManager.getInstance().requireLogin(this.msg.getActivity(), null)) {
         Intent var2 = new Intent(this.msg.getActivity(), ChooseIMContactActivity.class);
         var2.putExtra("qballid", BaseApplication.getInstance().getId());
         this.msg.startActivity(var2);
      }

   }
}
