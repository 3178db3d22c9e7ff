/*
 * Handles the reply to publishing a topic. On code 0 it shows a success dialog and schedules
 * DismissDialogTask to run two seconds later; if no dialog could be shown, it finishes the
 * activity at once with RESULT_OK. Other codes toast the server's error text. onFinish hides the
 * loading dialog and clears isPublishing, which lets the user publish again.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.app.Dialog;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PublishTopicCallback extends HttpCallback {
    final AddTopicActivity activity;

    PublishTopicCallback(AddTopicActivity a) {
        activity = a;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        activity.isPublishing = false;
    }

    @Override
    public void onSuccess(TaskResult result) {
        // The loading dialog is also dismissed here so that it is gone before the success dialog
        // appears.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        try {
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") == 0) {
                Dialog d = DialogHelper2.showSuccessDialog(activity, "发布成功", null);
                if (d != null) {
                    // Any earlier pending task is removed first, so only the newest one stays
                    // queued on the main handler.
                    if (activity.pendingRunnable != null) {
                        MainThreadHandler.getMainHandler().removeCallbacks(activity.pendingRunnable);
                    }
                    activity.pendingRunnable = new DismissDialogTask(this, d);
                    // The success dialog stays up for 2000 ms before DismissDialogTask runs.
                    MainThreadHandler.getMainHandler().postDelayed(activity.pendingRunnable, 2000);
                }else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }else {
                // If errmsg is missing, the localized unknown-reason text is shown.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
