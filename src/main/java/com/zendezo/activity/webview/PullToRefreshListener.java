/*
 * Pull-to-refresh handler that reloads the current page of the web view held in the activity's web
 * container.
 */
package com.zendezo.activity.webview;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener<ZendezoWebview> {
    final WebViewActivity activity;

    PullToRefreshListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ZendezoWebview> refreshView) {
        activity.webContainer.getRefreshableView().reload();
    }
}
