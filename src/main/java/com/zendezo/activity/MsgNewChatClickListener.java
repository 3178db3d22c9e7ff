/*
 * Click handler for starting a new chat: when PlayerManager.requireLogin returns true it opens
 * ChooseIMContactActivity with the application's id as the qballid extra; when it returns false
 * nothing is opened.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.BaseApplication;
import com.zendezo.manager.PlayerManager;

class MsgNewChatClickListener implements View.OnClickListener {
   final FrameMsg msg;

   MsgNewChatClickListener(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void onClick(View v) {
      if(PlayerManager.getInstance().requireLogin(this.msg.getActivity(), null)) {
         Intent intent = new Intent(this.msg.getActivity(), ChooseIMContactActivity.class);
         intent.putExtra("qballid", BaseApplication.getInstance().getId());
         this.msg.startActivity(intent);
      }

   }
}
