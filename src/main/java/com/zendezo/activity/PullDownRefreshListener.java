/*
 * Reloads the league list on a pull-down of DiscoveryActivity's list. Unlike the team and stadium
 * pull-downs, it resets no paging state.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DiscoveryActivity activity;

    PullDownRefreshListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase) {
        this.activity.loadLeagueList();
    }
}
