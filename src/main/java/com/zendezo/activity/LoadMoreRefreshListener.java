/*
 * Handles pulling down IMChatActivity's list to load older messages. Every pull reschedules the
 * one shared activity.pendingRunnable, which ends the refresh state. If no load is running and
 * more history exists, it grows messageCount by 20, calls loadMessages(true) and delays the reset
 * to 3000 ms; otherwise the reset comes after 100 ms.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class LoadMoreRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IMChatActivity activity;

    LoadMoreRefreshListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Removing the queued reset first means repeated pulls keep only one reset pending.
        if (this.activity.pendingRunnable != null) {
            MainThreadHandler.getMainHandler().removeCallbacks(this.activity.pendingRunnable);
        } else {
            this.activity.pendingRunnable = new ListResetRunnable(this);
        }
        long postTime = 100L;
        if (!this.activity.isLoading && this.activity.hasMoreHistory) {
            this.activity.isRefreshable = false;
            this.activity.isLoading = true;
            // For example, 20 becomes 40, and MessageFetchCallback then clears hasMoreHistory if
            // fewer than 40 messages come back.
            this.activity.messageCount += 20;
            Logger.i(activity.TAG, "num:" + this.activity.messageCount);
            this.activity.loadMessages(true);
            postTime = 3000L;
        }
        MainThreadHandler.getMainHandler().postDelayed(this.activity.pendingRunnable, postTime);
    }
}
