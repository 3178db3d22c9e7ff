/*
 * On pull-to-refresh, marks MessageActivity as refreshing, which makes MessageLoadMoreListener
 * skip loads, then requests the newest messages with retry true.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MessageActivity activity;

    MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshing = true;
        // 获取最新记录时，传timestamp为最大值
        activity.lastTimestamp = Integer.MAX_VALUE;
        activity.requestMessages(true);
    }
}
