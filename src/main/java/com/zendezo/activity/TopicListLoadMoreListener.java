/*
 * Decides whether a load-more gesture fetches another page. When topicItems is null or already
 * holds at least pageSize items, a previous page shorter than pageSize ends paging with a toast.
 * Otherwise a loading footer is added and the request for the current listType starts. isLoading
 * stops a second request from starting before the handlers' onFinish clears it.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TopicListLoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {
    
    final TopicListActivity activity;
    
    TopicListLoadMoreListener(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public void onLoadMore() {
        // A list shorter than one page is taken as complete, so 7 items with pageSize 10 only log;
        // a null topicItems still enters this branch.
        if (activity.topicItems == null || activity.topicItems.size() >= activity.pageSize) {
            if (activity.requestCount < activity.pageSize) {
                ToastUtils.getInstance().showToast("没有更多话题了～");
                return;
            }
            
            if (!activity.isLoading) {
                activity.isLoading = true;
                // The footer is inflated once and reused, and the load-more handlers remove it
                // when the request ends.
                if (activity.placeholderView == null) {
                    activity.placeholderView = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
                }
                activity.topicListView.addFooterView(activity.placeholderView);
                // listType chooses the request: 0 pages team topics and 1 pages ladder topics.
                if (activity.listType == 0) {
                    activity.loadMoreTeamTopics();
                } else if (activity.listType == 1) {
                    activity.loadMoreLadderTopics();
                }
            }
        } else {
            Logger.info(activity.TAG, "onLastItemVisible, topic no need loading more!");
        }
    }
    
}
