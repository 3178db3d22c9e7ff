/*
 * Handles the reply to saving an edited match. On code 0 it toasts success, broadcasts the team
 * update action, hides the loading dialog and finishes EditMatchActivity with RESULT_OK (-1).
 * Otherwise it shows the server's errmsg. onFinish clears the saving flag and hides the dialog.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EditMatchSaveCallback extends HttpCallback {
    final EditMatchActivity activity;

    EditMatchSaveCallback(EditMatchActivity paramEditMatchActivity) {
        this.activity = paramEditMatchActivity;
    }

    @Override
    public void onFinish() {
        // Clearing saving allows another save after an error reply or a failed request.
        this.activity.saving = false;
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            JSONObject localJSONObject = new JSONObject(paramTaskResult.content);
            if (localJSONObject.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("修改成功");
                this.activity.sendBroadcast(new Intent("com.zendezo.action.team.update"));
                // The dialog is dismissed before finish(). onFinish checks isDialogShowing, so it
                // skips a second dismiss.
                if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
                    this.activity.loadingDialog.dismissLoading();
                this.activity.setResult(-1);
                this.activity.finish();
                return;
            }
            // Non-zero code: the activity stays open and errmsg, or the unknown-reason text, is
            // shown.
            String reason = BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason);
            ToastUtils.getInstance().showToast(localJSONObject.optString("errmsg", reason));
            return;
        } catch (Throwable localThrowable) {
            // A malformed reply is logged only, and the screen stays open.
            localThrowable.printStackTrace();
        }
    }
}
