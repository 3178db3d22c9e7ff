/*
 * First step of the history chain. It ends the pull-refresh indicator, then either toasts that no
 * more messages exist, or sets a footer offset of -1 and posts OldMessageFooterTask 200 ms later.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.dialog.ToastUtils;

class OldMessageRefreshTask implements Runnable {
    final OldMessageRefreshListener refreshListener;

    OldMessageRefreshTask(OldMessageRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public void run() {
        refreshListener.activity.listView.onRefreshComplete();
        if (refreshListener.activity.noMoreMessages) {
            ToastUtils.getInstance().showToast("没有更多消息了");
        } else {
            refreshListener.activity.listView.setFooterOffset(-1);
            MainThreadHandler.getMainHandler().postDelayed(new OldMessageFooterTask(this), 200);
        }
    }
}
