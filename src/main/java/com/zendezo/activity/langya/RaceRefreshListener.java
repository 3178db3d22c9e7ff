/*
 * Starts the pull for earlier matches on the all-matches list by posting RaceRefreshRunnable to
 * the main thread 10 ms later, not inside onRefresh itself.
 */
package com.zendezo.activity.langya;

import android.widget.ListView;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class RaceRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final LangyaRaceActivity activity;

    RaceRefreshListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        MainThreadHandler.getMainHandler().postDelayed(new RaceRefreshRunnable(this), 10);
    }
}
