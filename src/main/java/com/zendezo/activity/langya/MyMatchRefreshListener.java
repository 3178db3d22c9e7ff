/*
 * Starts a my-matches pull-to-refresh by registering a MyMatchRefreshCallback on MatchCountManager
 * and flushing it, so the list is reloaded once the manager reports back.
 */
package com.zendezo.activity.langya;

import android.widget.ListView;

import com.zendezo.manager.MatchCountManager;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class MyMatchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final LangyaRaceActivity activity;

    MyMatchRefreshListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.messageHandler != null) {
            // Any earlier refreshWhat message is removed before a new one is scheduled 2500 ms
            // out, so at most one timeout is pending; MyMatchRefreshCallback removes it when the
            // result comes first.
            activity.messageHandler.removeMessages(activity.refreshWhat);
            activity.messageHandler.sendEmptyMessageDelayed(activity.refreshWhat, 2500);
        }
        MatchCountManager.getInstance().setCallback(new MyMatchRefreshCallback(this));
        MatchCountManager.getInstance().flush();
    }
}
