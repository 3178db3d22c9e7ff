/*
 * First step after a pull on the all-matches list. It ends the refresh animation, then either
 * shows a toast when loadFlag says no earlier matches exist, or moves the selection and schedules
 * RaceFooterRunnable after 200 ms.
 */
package com.zendezo.activity.langya;

import android.annotation.SuppressLint;

import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.dialog.ToastUtils;

class RaceRefreshRunnable implements Runnable {

    final RaceRefreshListener listener;

    RaceRefreshRunnable(RaceRefreshListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public void run() {
        listener.activity.allRaceListView.onRefreshComplete();
        // An empty list stops here after only ending the refresh.
        if (!listener.activity.allRaceItems.isEmpty()) {
            if (listener.activity.loadFlag) {
                ToastUtils.getInstance().showToast("没有更早的赛程了");
            } else {
                listener.activity.allRaceListView.setSelection(-1);
                MainThreadHandler.getMainHandler().postDelayed(new RaceFooterRunnable(this), 200);
            }
        }
    }
}
