package com.zendezo.activity;

import android.view.View;

/**
 * Scrolls the refresh view by 33.
 */
class ScrollDownShortRunnable implements Runnable {
    final FrameTeam team;

    ScrollDownShortRunnable(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void run() {
        team.refreshScrollView.fullScroll(View.FOCUS_UP);
    }
}
