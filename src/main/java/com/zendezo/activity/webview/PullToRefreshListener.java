package com.zendezo.activity.webview;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PullToRefreshListener implements PullToRefreshBase.e<ZendezoWebview> {
    final WebViewActivity activity;

    PullToRefreshListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void a(PullToRefreshBase<ZendezoWebview> refreshView) {
        ((ZendezoWebview) activity.webContainer.a_7()).reload();
    }
}
