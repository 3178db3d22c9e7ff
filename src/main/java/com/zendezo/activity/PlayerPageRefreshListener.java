/*
 * Starts a fresh player data load each time the user pulls the page's scroll view down to refresh.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PlayerPageRefreshListener implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
        final PlayerPageActivity activity;
        PlayerPageRefreshListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onRefresh(
                PullToRefreshBase<ObservableScrollView> refreshView) {
            this.activity.loadPlayerData();
        }
    }
