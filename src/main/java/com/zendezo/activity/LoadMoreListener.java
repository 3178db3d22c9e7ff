package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Loads the next page of stadiums when DiscoveryActivity's list reaches its end. While a pull-down
 * reload runs (isStadiumLoading), it does nothing. An empty last page gives a no-more-data toast.
 * Otherwise it marks stadiumLoadingMore, adds the reused footer and calls loadStadiums;
 * DiscoveryPageCallback.onFinish undoes both.
 */
class LoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {
    final DiscoveryActivity activity;

    LoadMoreListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public void onLoadMore() {
        if (!this.activity.isStadiumLoading)
            if ((this.activity.stadiumEnd == this.activity.stadiumBegin) && (this.activity.stadiumBegin > 1))
                ToastUtils.getInstance().showToast("没有更多数据了");
            else if (!this.activity.stadiumLoadingMore) {
                this.activity.stadiumLoadingMore = true;
                if (this.activity.stadiumFooter == null) {
                    this.activity.stadiumFooter = LayoutInflater.from(this.activity).inflate(R.layout.pull_to_refresh_footer, null);
                }
                this.activity.refreshListView.addFooterView(this.activity.stadiumFooter);
                this.activity.loadStadiums();
            }
    }
}
