/*
 * Pull-to-refresh handler on FrameTeam's scroll view that reloads the team through loadTeam(true,
 * null). ReloadClickListener calls the same method with false.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TeamRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
    final FrameTeam team;

    TeamRefreshListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        team.loadTeam(true, null);
    }
}
