/*
 * Scrolls the team page's refresh scroll view all the way down with FOCUS_DOWN.
 */
package com.zendezo.activity;

import android.view.View;

class TeamLoadRunnable implements Runnable {
   final FrameTeam team;

   TeamLoadRunnable(FrameTeam team) {
      this.team = team;
   }

   @Override
   public void run() {
      this.team.refreshScrollView.fullScroll(View.FOCUS_DOWN);
   }
}
