/*
 * Turns a pull-to-refresh gesture on the observable scroll view into a team page reload through
 * requestTeamPage; onRefreshComplete later ends the refresh state.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TeamPageRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
    final TeamPageActivity activity;

    TeamPageRefreshListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        activity.requestTeamPage();
    }
}
