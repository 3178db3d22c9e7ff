/*
 * Starts loading the next page of league topics when the list asks for more. It adds a footer view
 * to the list while the request runs.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class LeaguePageLoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {
    final LeaguePageActivity activity;

    LeaguePageLoadMoreListener(LeaguePageActivity a) {
        activity = a;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadMore() {
        // A first page shorter than pageSize means every topic is already shown, so no request is
        // made.
        if (activity.topics != null && activity.topics.size() < activity.pageSize) {
            Logger.debug(activity.TAG, "onLastItemVisible, topic no need loading more!");
            return;
        }
        // requestCount holds the size of the last page fetched; for example, 7 with a pageSize of
        // 10 means the end was reached, so a toast says there are no more topics.
        if (activity.requestCount < activity.pageSize) {
            ToastUtils.getInstance().showToast("没有更多话题了～");
            return;
        }

        // loadFinished stays true while a request runs, which blocks duplicate loads until
        // LeaguePageMoreCallback clears it.
        if (!activity.loadFinished) {
            activity.loadFinished = true;
            if (activity.topBarLayout == null) {
                activity.topBarLayout = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
            }
            activity.listView.addFooterView(activity.topBarLayout);
            activity.loadMoreTopics();
        }
    }
}
