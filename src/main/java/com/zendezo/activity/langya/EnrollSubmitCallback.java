/*
 * Handles the reply to submitting the team's enrollment edits. On code 0 it closes the loading
 * state, toasts a success message, clears the cached field info and returns RESULT_OK (-1) with
 * teamid, mmode, region, fix_field and in_rest extras before finishing the screen; otherwise
 * errmsg is toasted and the screen stays open.
 */
package com.zendezo.activity.langya;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EnrollSubmitCallback extends HttpCallback {
    final LangyaEnrollInfoEditActivity activity;

    EnrollSubmitCallback(LangyaEnrollInfoEditActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFinish() {
        // Clearing submitting on finish lets a later submit go ahead after any reply.
        this.activity.submitting = false;
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                // Called early so the dialog is gone and submitting is cleared before finish();
                // repeating it is harmless because the showing check guards the dismiss.
                onFinish();
                ToastUtils.getInstance().showToast("提交成功！");
                this.activity.fieldInfo.clearCache();
                Intent intent = new Intent();
                intent.putExtra("teamid", this.activity.teamId);
                intent.putExtra("mmode", this.activity.mmode);
                intent.putExtra("region", this.activity.regionCode);
                // fix_field carries the toggle's checked state as read when the reply arrives, not
                // when the request was sent.
                intent.putExtra("fix_field", this.activity.fieldbookToggle.isChecked());
                intent.putExtra("in_rest", this.activity.state);
                this.activity.setResult(-1, intent);
                this.activity.finish();
                return;
            }
            ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
