package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull to refresh handler that reloads the team page.
 */
class TeamPageRefreshListener implements PullToRefreshBase.e<ObservableScrollView> {
    final TeamPageActivity activity;

    TeamPageRefreshListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ObservableScrollView> refreshView) {
        activity.requestTeamPage();
    }
}
