/*
 * Loads older messages when the list reaches its end. It returns early during a pull refresh,
 * toasts when noMoreData is set, and ignores repeat triggers while loadingMore is set. Otherwise
 * it shows a footer and requests messages with retry false.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class MessageLoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {
    final MessageActivity activity;

    MessageLoadMoreListener(MessageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadMore() {
        if (activity.refreshing) {
            return;
        }

        if (activity.noMoreData) {
            ToastUtils.getInstance().showToast("没有更多数据了");
            return;
        }

        if (activity.loadingMore) {
            return;
        }

        // This is set before the request so that a second trigger returns early.
        // MessageLoadCallback.onFinish clears it and removes the footer.
        activity.loadingMore = true;

        // 创建footerview
        if (activity.footerView == null) {
            activity.footerView = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
        }
        activity.listView.addFooterView(activity.footerView);

        activity.requestMessages(false);
    }
}
