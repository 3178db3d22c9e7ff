package com.zendezo.activity;

class TeamLoadRunnable implements Runnable {
   final FrameTeam team;

   TeamLoadRunnable(FrameTeam var1) {
      this.team = var1;
   }

   @Override
   public void run() {
      // Scrolls the refresh view to offset 130.
      this.team.refreshScrollView.fullScroll(130);
   }
}
