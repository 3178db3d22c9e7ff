/*
 * Ticks HomeActivity's splash countdown on the main handler. Each run decrements
 * activity.countdown, shows the seconds left and re-posts activity.countdownTask one second later.
 * At zero it dismisses the splash dialog and stops posting.
 */
package com.zendezo.activity;

import android.widget.TextView;

import com.zendezo.log.MainThreadHandler;

class CountdownRunnable implements Runnable {
    final HomeActivity activity;
    final TextView countdownView;

    CountdownRunnable(HomeActivity activity, TextView countdownView) {
        this.activity = activity;
        this.countdownView = countdownView;
    }

    @Override
    public void run() {
        activity.countdown--;
        // With countdown at 3, the first two runs show 2S and 1S, and the third reaches 0 and
        // closes the dialog.
        if (activity.countdown <= 0) {
            if (activity.splashDialog.isShowing()) {
                activity.splashDialog.dismiss();
            }
            MainThreadHandler.getMainHandler().removeCallbacks(activity.countdownTask);
        } else {
            countdownView.setText(activity.countdown + "S");
            MainThreadHandler.getMainHandler().postDelayed(activity.countdownTask, 1000L);
        }
    }
}
