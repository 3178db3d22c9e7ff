/*
 * Closes the crop screen after a save attempt. It hides the loading dialog, then either toasts a
 * save failure or returns RESULT_OK (-1) with the saved file's path under COVER_PATH.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.ui.dialog.ToastUtils;

class SaveResultRunnable implements Runnable {
    final SaveCropRunnable runner;
    final boolean success;

    SaveResultRunnable(SaveCropRunnable paramSaveCropRunnable, boolean paramBoolean) {
        this.runner = paramSaveCropRunnable;
        this.success = paramBoolean;
    }

    @Override
    public void run() {
        if ((this.runner.activity.loadingDialog != null) && (this.runner.activity.loadingDialog.isDialogShowing()))
            this.runner.activity.loadingDialog.dismissLoading();
        if (!this.success){
            ToastUtils.getInstance().showToast("保存失败");
        } else {
            Intent localIntent = new Intent();
            localIntent.putExtra("COVER_PATH", this.runner.activity.targetPath);
            this.runner.activity.setResult(-1, localIntent);
        }
        // The activity finishes in both cases. On failure no result is set here, so the caller
        // gets no COVER_PATH.
        this.runner.activity.finish();
    }
}
