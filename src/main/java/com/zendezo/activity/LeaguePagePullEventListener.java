/*
 * Hides the league page's top bar for every pull-to-refresh state except RESET.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * While the page is pulled down or refreshing its head is in view, so the top bar is hidden.
 */
class LeaguePagePullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {
    final LeaguePageActivity activity;

    LeaguePagePullEventListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state) {
        // RESET is skipped, so this listener only ever hides the bar and never shows it.
        if (state != PullToRefreshBase.State.RESET) {
            activity.animateTopBar(false);
        }
    }
}
