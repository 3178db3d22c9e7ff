/*
 * Runnable that closes the given dialog, hands RESULT_OK back from the publishing activity,
 * finishes that activity and clears its pendingRunnable reference.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.app.Dialog;

/**
 * @description: 关闭对话框并结束页面的任务。
 */
class DismissDialogTask implements Runnable {
    final Dialog dialog;
    final PublishTopicCallback host;

    DismissDialogTask(PublishTopicCallback host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        host.activity.setResult(Activity.RESULT_OK);
        host.activity.finish();
        host.activity.pendingRunnable = null;
    }
}
