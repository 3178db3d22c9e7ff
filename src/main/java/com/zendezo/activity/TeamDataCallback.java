/*
 * HTTP callback for the team page load. isUpdating is true from onStart until onFinish, which also
 * ends the pull-to-refresh and closes the loading dialog. Success does not read the response; it
 * takes the team from PlayerManager.getMineTeam and redraws when one exists. Failure shows the
 * connection error only when the user is logged in and handleNoNetwork returns false.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamData;
import com.zendezo.net.TaskResult;

class TeamDataCallback extends HttpCallback {
   final FrameTeam team;

   TeamDataCallback(FrameTeam team) {
      this.team = team;
   }

   @Override
   public void onFinish() {
      this.team.isUpdating = false;
      if(this.team.refreshScrollView != null) {
         this.team.refreshScrollView.onRefreshComplete();
      }

      if(this.team.loadingDialog != null && this.team.loadingDialog.isDialogShowing()) {
         this.team.loadingDialog.dismissLoading();
      }

   }

   @Override
   public void onSuccess(TaskResult result) {
      TeamData teamData = PlayerManager.getInstance().getMineTeam();
      if(teamData != null) {
         this.team.teamData = teamData;
         this.team.refreshView();
      }

   }

   @Override
   public void onStart() {
      this.team.isUpdating = true;
      super.onStart();
   }

   @Override
   public void onFailure(TaskResult result) {
      super.onFailure(result);
      if(PlayerManager.getInstance().isLoggedIn() && !this.team.handleNoNetwork()) {
         this.team.showConnectError();
      }

   }
}
