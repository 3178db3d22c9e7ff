/*
 * Posted task that scrolls the given team frame's refreshScrollView fully up when it runs; it
 * holds the frame and nothing else.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * Scrolls the refresh view to its top.
 */
class TeamScrollToTopRunnable implements Runnable {
    final FrameTeam team;

    TeamScrollToTopRunnable(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void run() {
        team.refreshScrollView.fullScroll(View.FOCUS_UP);
    }
}
