/*
 * On pull-to-refresh, asks MsgSessionActivity to reload its data and has RedPointManager refresh
 * the red points that SessionItemClickListener reads unread counts from.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class SessionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MsgSessionActivity activity;

    SessionRefreshListener(MsgSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.requestData();
        RedPointManager.getInstance().refreshRedPoints();
    }
}
