/*
 * Loads the next page of teams when DiscoveryActivity's list reaches its end. It does nothing
 * during a pull-down reload. It toasts that there is no more data when the last page came back
 * empty. Otherwise it sets topicLoadingMore, shows a footer view that is inflated once and reused,
 * and calls loadTeams; DiscoveryListCallback.onFinish later removes the footer and clears the
 * flag.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class LoadMoreFooterListener implements PullToRefreshBase.OnLoadMoreListener {
    final DiscoveryActivity activity;

    LoadMoreFooterListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public void onLoadMore() {
        if (!this.activity.isRefreshing) {
            // An empty page leaves teamEnd equal to teamBegin. The teamBegin > 1 test keeps this
            // from stopping a load at the start; for example, begin 1 and end 1 still loads.
            if ((this.activity.teamEnd == this.activity.teamBegin) && (this.activity.teamBegin > 1))
                ToastUtils.getInstance().showToast("没有更多数据了");
            else if (!this.activity.topicLoadingMore) {
                this.activity.topicLoadingMore = true;
                if (this.activity.topicFooter == null) {
                    this.activity.topicFooter = LayoutInflater.from(this.activity).inflate(R.layout.pull_to_refresh_footer, null);
                }
                this.activity.refreshListView.addFooterView(this.activity.topicFooter);
                this.activity.loadTeams();
            }
        }
    }
}
