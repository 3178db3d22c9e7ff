/*
 * Scrolls the team detail scroll view down in 40-pixel steps every 10 ms until redPointMargin is
 * used up, by posting activity.redPointTask again after each step.
 */
package com.zendezo.activity;

import com.zendezo.log.MainThreadHandler;

class TeamDetailScrollRunnable implements Runnable{
    final TeamDetailActivity activity;

    TeamDetailScrollRunnable(TeamDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        if(activity.redPointMargin>0) {
            activity.scrollView.smoothScrollBy(0, 40);
            // For example, a margin of 100 gives three scrolls and ends at -20.
            activity. redPointMargin-=40;
            if(activity.redPointMargin>0){
                MainThreadHandler.getMainHandler().postDelayed(activity.redPointTask, 10);
            }
        }
    }
}
