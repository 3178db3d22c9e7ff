/*
 * Handles the server reply to submitting a chosen location. A JSON body with code 0 shows a
 * success toast and closes the activity. Any other code shows errmsg, or a generic reason when
 * errmsg is absent. The progress dialog is dismissed on success, on failure and after a parse
 * error, and onFinish clears the isSaving flag.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class ChoosePoiSubmitCallback extends HttpCallback{

    final ChoosePoiLocationActivity activity;
    
    ChoosePoiSubmitCallback(ChoosePoiLocationActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        activity.isSaving = false;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt returns 0 when "code" is missing, so a body without a code field counts as
            // success.
            if (json.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("提交成功");
                if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
                    activity.progressDialog.dismissLoading();
                }
                activity.finish();
            } else {
                // R.string.unknown_reason is used only when the reply has no errmsg.
                String message = json.optString(
                        "errmsg",
                        BaseApplication.getAppContext().getResources()
                                .getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
                activity.progressDialog.dismissLoading();
            }
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        // The base failure handling runs first, then the dialog is closed.
        super.onFailure(result);
        if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
            activity.progressDialog.dismissLoading();
        }
    }

}
