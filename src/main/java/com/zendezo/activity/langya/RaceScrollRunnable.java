/*
 * Runnable that smooth-scrolls the held race activity's all-matches list to the position fixed at
 * construction.
 */
package com.zendezo.activity.langya;

class RaceScrollRunnable implements Runnable {

    final LangyaRaceActivity activity;
    final int position;

    RaceScrollRunnable(LangyaRaceActivity activity, int pos) {
        this.activity = activity;
        this.position = pos;
    }

    @Override
    public void run() {
        activity.allRaceListView.smoothScrollToPosition(position);
    }
}
