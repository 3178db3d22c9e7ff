/*
 * Handles the reply to feedback sent from FeedBackActivity. Code 0 toasts success and closes the
 * screen. Other codes show the server's errmsg or the unknown-reason text. onFinish runs the base
 * handling and hides the progress dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class FeedbackCallback extends HttpCallback {
    final FeedBackActivity activity;

    FeedbackCallback(FeedBackActivity paramFeedBackActivity) {
        this.activity = paramFeedBackActivity;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Only a null check guards this dismiss; dismissLoading is called whether or not the
        // dialog is showing.
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            JSONObject localJSONObject = new JSONObject(paramTaskResult.content);
            if (localJSONObject.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("反馈成功！");
                this.activity.finish();
            } else {
                String reason = this.activity.getResources().getString(R.string.unknown_reason);
                ToastUtils.getInstance().showToast(localJSONObject.optString("errmsg", reason));
            }
            return;
        } catch (Throwable localThrowable) {
            // A malformed reply is logged only, and the screen stays open so the feedback can be
            // sent again.
            localThrowable.printStackTrace();
        }
    }
}
