/*
 * Posted task that scrolls the given team frame's refreshScrollView fully down when it runs; it
 * holds the frame and nothing else.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * Scrolls the refresh view to its bottom.
 */
class TeamScrollToBottomRunnable implements Runnable {
    final FrameTeam team;

    TeamScrollToBottomRunnable(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void run() {
        team.refreshScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
