/*
 * Result callback for the profile request sent by ExtraUserInfoRunnable. Errors are only logged
 * under the message page's name with the error code. Success redraws the message list, unless the
 * activity is finishing or no list adapter exists.
 */
package com.zendezo.activity;

import com.zendezo.log.Logger;
import com.tencent.TIMCallBack;

class ExtraUserInfoCallback implements TIMCallBack {
   final ExtraUserInfoRunnable parent;

   ExtraUserInfoCallback(ExtraUserInfoRunnable parent) {
      this.parent = parent;
   }

   @Override
   public void onError(int code, String desc) {
      Logger.error(this.parent.msg.pageName, "getExtraUserInfo onError, code:" + code);
   }

   @Override
   public void onSuccess() {
      if(!this.parent.msg.isActivityFinishing() && this.parent.msg.listAdapter != null) {
         this.parent.msg.listAdapter.notifyDataSetChanged();
      }

   }
}
