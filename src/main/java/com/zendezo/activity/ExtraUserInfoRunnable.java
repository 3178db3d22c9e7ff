/*
 * Deferred task that asks ContactCache for the profiles listed in the array, with
 * ExtraUserInfoCallback handling the result.
 */
package com.zendezo.activity;

import com.zendezo.im.ContactCache;
import org.json.JSONArray;

class ExtraUserInfoRunnable implements Runnable {
   final JSONArray array;
   final FrameMsg msg;

   ExtraUserInfoRunnable(FrameMsg msg, JSONArray array) {
      this.msg = msg;
      this.array = array;
   }

   @Override
   public void run() {
      if(this.array != null && this.array.length() > 0) {
         ContactCache.getInstance().requestProfiles(this.array, new ExtraUserInfoCallback(this));
      }

      // Cleared even when nothing was requested, so FrameMsg sees no pending delayed task once
      // this has run.
      this.msg.delayedLoadTask = null;
   }
}
