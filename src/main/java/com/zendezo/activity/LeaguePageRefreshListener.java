/*
 * Pull-to-refresh handler for the league list that calls requestLeagueData with true, which marks
 * the load as a refresh.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class LeaguePageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final LeaguePageActivity activity;

    LeaguePageRefreshListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.requestLeagueData(true);
    }
}
