/*
 * On pull-to-refresh, starts the delayed history-loading chain by posting OldMessageRefreshTask to
 * the main thread 10 ms later rather than loading directly.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class OldMessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MessageOldActivity activity;

    OldMessageRefreshListener(MessageOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        MainThreadHandler.getMainHandler().postDelayed(new OldMessageRefreshTask(this), 10);
    }
}
