/*
 * Delayed task that closes the "application sent" dialog unless the activity is finishing, then
 * clears pendingRunnable so JoinTeamCallback sees nothing queued.
 */
package com.zendezo.activity;

import android.app.Dialog;

class DismissApplySentTask implements Runnable {
    final JoinTeamCallback callback;
    final Dialog dialog;

    DismissApplySentTask(JoinTeamCallback callback, Dialog dialog) {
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
