/*
 * Restarts the team list on a pull-down in DiscoveryActivity.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PullDownReloadListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DiscoveryActivity activity;

    PullDownReloadListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase) {
        // isRefreshing makes LoadMoreFooterListener ignore bottom scrolls until the reload ends.
        // Setting teamEnd to 0 reloads from the first page, as the error-view retry does.
        this.activity.isRefreshing = true;
        this.activity.teamEnd = 0;
        this.activity.loadTeams();
    }
}
