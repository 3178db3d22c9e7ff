/*
 * Delayed task that dismisses the welcome dialog if it is still showing and the activity is not
 * finishing, and always resets pendingRunnable to null.
 */
package com.zendezo.activity;

import android.app.Dialog;

class DismissWelcomeTask implements Runnable {
    final JoinTeamCallback callback;
    final Dialog dialog;

    DismissWelcomeTask(JoinTeamCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!callback.activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.activity.pendingRunnable = null;
    }
}
