package com.zendezo.activity;

import android.view.View;

/**
 * Scrolls the refresh view by 130.
 */
class ScrollDownLongRunnable implements Runnable {
    final FrameTeam team;

    ScrollDownLongRunnable(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void run() {
        team.refreshScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
