/*
 * Handles the reply to creating a match. Code 0 toasts success, broadcasts the
 * com.zendezo.action.team.update action, closes the loading dialog and finishes the activity.
 * Other codes toast errmsg or a generic reason. onFinish clears isSubmitting, and the loading
 * dialog is also closed in the finally block and on failure.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class CreateMatchCallback extends HttpCallback{

    final CreateMatchActivity activity;
    
    CreateMatchCallback(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        activity.isSubmitting = false;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt returns 0 when code is missing, so such a reply counts as success.
            if (json.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("创建成功");
                // The broadcast is sent before finish, so it goes out even though the activity is
                // closing.
                activity.sendBroadcast(new Intent("com.zendezo.action.team.update"));
                if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                    activity.loadingDialog.dismissLoading();
                }
                activity.finish();
            } else {
                String message = json.optString(
                        "errmsg",
                        BaseApplication.getAppContext().getResources()
                                .getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(message);
            }
        } catch (Throwable e) {
            // A reply that is not valid JSON is only logged; nothing is shown to the user.
            e.printStackTrace();
        }  finally {
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

}
