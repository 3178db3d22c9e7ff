/*
 * Second step of the delayed history-refresh chain in MessageOldActivity. Unless a load is already
 * running, it shows a transparent load footer, creating it only once, and schedules
 * OldMessageReloadTask 1500 ms later to request messages.
 */
package com.zendezo.activity;

import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.MainThreadHandler;

class OldMessageFooterTask implements Runnable {
    final OldMessageRefreshTask refreshTask;

    OldMessageFooterTask(OldMessageRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        // While loading is true, the chain stops here and no request is queued.
        if (!refreshTask.refreshListener.activity.loading) {
            if (refreshTask.refreshListener.activity.footerView == null) {
                refreshTask.refreshListener.activity.footerView = LayoutInflater.from(refreshTask.refreshListener.activity).inflate(R.layout.pull_to_refresh_footer, null);
                refreshTask.refreshListener.activity.footerView.findViewById(R.id.pull_to_refresh_footer).setBackgroundResource(R.color.transparent);
            }
            refreshTask.refreshListener.activity.listView.showFooterView(refreshTask.refreshListener.activity.footerView);
            MainThreadHandler.getMainHandler().postDelayed(new OldMessageReloadTask(this), 1500);
        }
    }
}
