/*
 * Restarts the stadium list on a pull-down in DiscoveryActivity.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DiscoveryActivity activity;

    PullRefreshListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase) {
        // isStadiumLoading makes LoadMoreListener ignore bottom scrolls meanwhile. Resetting
        // stadiumEnd to 0 restarts from the first page.
        this.activity.isStadiumLoading = true;
        this.activity.stadiumEnd = 0;
        this.activity.loadStadiums();
    }
}
