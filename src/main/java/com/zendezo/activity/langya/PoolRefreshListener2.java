/*
 * Starts a pool pull-to-refresh by registering a PoolRefreshCallback on MatchCountManager and
 * flushing it; the callback reloads the pool when the manager reports back.
 */
package com.zendezo.activity.langya;

import android.widget.ListView;

import com.zendezo.manager.MatchCountManager;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PoolRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final LangyaPoolActivity activity;

    PoolRefreshListener2(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.handler != null) {
            // Dropping any earlier refreshWhat message before scheduling a new one 2500 ms out
            // keeps at most one timeout pending; PoolRefreshCallback cancels it if the result
            // arrives first.
            activity.handler.removeMessages(activity.refreshWhat);
            activity.handler.sendEmptyMessageDelayed(activity.refreshWhat, 2500);
        }
        MatchCountManager.getInstance().setCallback(new PoolRefreshCallback(this));
        MatchCountManager.getInstance().flush();
    }
}
