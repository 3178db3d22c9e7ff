package com.zendezo.activity;

import com.zendezo.im.ContactCache;
import org.json.JSONArray;

/**
 * Requests profiles for the listed users, then clears the pending-task handle.
 */
class ExtraUserInfoRunnable implements Runnable {
   final JSONArray array;
   final FrameMsg msg;

   ExtraUserInfoRunnable(FrameMsg var1, JSONArray var2) {
      this.msg = var1;
      this.array = var2;
   }

   @Override
   public void run() {
      if(this.array != null && this.array.length() > 0) {
         ContactCache.getInstance().requestProfiles(this.array, new ExtraUserInfoCallback(this));
      }

      // Cleared even when there was nothing to request, so a new task can be scheduled.
      this.msg.delayedLoadTask = null;
   }
}
