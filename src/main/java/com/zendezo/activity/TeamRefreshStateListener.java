/*
 * Shows FrameTeam's loadingBar while the pull-to-refresh view is in the REFRESHING state, and
 * hides it for every other state reported by a pull event, so the bar follows the refresh from
 * start to end.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TeamRefreshStateListener implements PullToRefreshBase.OnPullEventListener<ObservableScrollView> {
    final FrameTeam team;

    TeamRefreshStateListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ObservableScrollView> refreshView, PullToRefreshBase.State state) {
        if (state == PullToRefreshBase.State.REFRESHING) {
            team.loadingBar.setVisibility(View.VISIBLE);
        } else {
            team.loadingBar.setVisibility(View.GONE);
        }
    }
}
