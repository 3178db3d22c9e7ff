/*
 * Posted by LoadMoreRefreshListener to end the pull-to-refresh state on the message list and
 * scroll it back to 0,0. It does nothing when the list view is null.
 */
package com.zendezo.activity;

class ListResetRunnable implements Runnable {
    final LoadMoreRefreshListener parent;

    ListResetRunnable(LoadMoreRefreshListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.activity.messageListView != null) {
            this.parent.activity.messageListView.onRefreshComplete();
            this.parent.activity.messageListView.scrollTo(0, 0);
        }
    }
}
