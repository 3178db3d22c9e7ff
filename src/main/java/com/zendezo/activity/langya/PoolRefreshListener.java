/*
 * Pull-to-refresh handler that reloads the pool screen's teams on each pull; it holds no state of
 * its own.
 */
package com.zendezo.activity.langya;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PoolRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final LangyaPoolActivity activity;

    PoolRefreshListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        this.activity.loadTeams();
    }
}
