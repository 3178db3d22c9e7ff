/*
 * HTTP callback for the profile page refresh. Success does not read the response body; it takes
 * the profile from PlayerManager.getPlayerPage and, when one exists, stores it and updates the
 * view. Failure shows the error state only when the user is logged in and showEmptyIfOffline
 * returns false.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.UserProfile2;
import com.zendezo.net.TaskResult;

class MeDataCallback extends HttpCallback {
   final FrameMe me;

   MeDataCallback(FrameMe me) {
      this.me = me;
   }

   @Override
   public void onFinish() {
      if(this.me.scrollView != null) {
         this.me.scrollView.onRefreshComplete();
      }

   }

   @Override
   public void onSuccess(TaskResult result) {
      UserProfile2 profile = PlayerManager.getInstance().getPlayerPage();
      if(profile != null) {
         this.me.playerInfo = profile;
         this.me.updateView();
      }

   }

   @Override
   public void onFailure(TaskResult result) {
      super.onFailure(result);
      if(PlayerManager.getInstance().isLoggedIn() && !this.me.showEmptyIfOffline()) {
         this.me.showErrorIfEmpty();
      }

   }
}
