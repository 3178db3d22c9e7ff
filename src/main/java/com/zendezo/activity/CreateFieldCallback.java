/*
 * Handles the server reply to creating a field. Code 0 toasts success and finishes
 * CreateFieldActivity, and any other code toasts errmsg or a generic reason. The saving dialog is
 * dismissed on success, on failure and after a parse error, and onFinish clears the saving flag.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class CreateFieldCallback extends HttpCallback{

    final CreateFieldActivity activity;
    
    CreateFieldCallback(CreateFieldActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        activity.saving = false;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt gives 0 when code is absent, so such a reply is treated as success.
            if (json.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("提交成功");
                if (activity.savingDialog != null && activity.savingDialog.isDialogShowing()) {
                    activity.savingDialog.dismissLoading();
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
            // Unparseable content is only logged, and the finally block still closes the dialog.
            e.printStackTrace();
        } finally {
            if (activity.savingDialog != null && activity.savingDialog.isDialogShowing()) {
                activity.savingDialog.dismissLoading();
            }
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        // The base failure handling runs before the saving dialog is closed.
        super.onFailure(result);
        if (activity.savingDialog != null && activity.savingDialog.isDialogShowing()) {
            activity.savingDialog.dismissLoading();
        }
    }

}
