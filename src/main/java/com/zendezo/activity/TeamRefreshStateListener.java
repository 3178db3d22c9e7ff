package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Shows the loading bar only while the pull-to-refresh is in its REFRESHING state, and hides it in
 * every other state.
 */
class TeamRefreshStateListener implements PullToRefreshBase.d<ObservableScrollView> {
    final FrameTeam team;

    TeamRefreshStateListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void a(PullToRefreshBase<ObservableScrollView> refreshView, PullToRefreshBase.j state, PullToRefreshBase.b direction) {
        if (state == PullToRefreshBase.j.REFRESHING) {
            team.loadingBar.setVisibility(View.VISIBLE);
        } else {
            team.loadingBar.setVisibility(View.GONE);
        }
    }
}
