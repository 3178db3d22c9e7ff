/*
 * Starts a pull-to-refresh reload chosen by listType: 0 calls handleBack and 1 calls
 * requestLadderTopics.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TopicListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    
    final TopicListActivity activity;
    
    TopicListRefreshListener(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.listType == 0) {
            activity.handleBack();
        } else if (activity.listType == 1) {
            activity.requestLadderTopics();
        }
    }
    
}
