/*
 * Applies the reply of a field info load to the edit screen: on code 0 the data object is parsed
 * into FieldInfo for the activity's teamId, stored on the activity and the views redrawn, then the
 * edit label is shown through showRightLabel only when canEdit is set. A nonzero code toasts
 * errmsg; onFinish closes the loading dialog if it is still showing.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.FieldInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EnrollInfoLoadCallback extends HttpCallback {
    final LangyaEnrollInfoEditActivity activity;

    EnrollInfoLoadCallback(LangyaEnrollInfoEditActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFinish() {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                FieldInfo fi = FieldInfo.fromJson(object.optJSONObject("data"), this.activity.teamId, true);
                // A null parse result leaves the earlier fieldInfo and views as they were, with no
                // toast.
                if (fi != null) {
                    this.activity.fieldInfo = fi;
                    this.activity.refreshView();
                    // All returns in this branch end the call the same way; canEdit only decides
                    // whether the edit label appears.
                    if (this.activity.canEdit) {
                        this.activity.showRightLabel(R.string.edit);
                        return;
                    }
                    return;
                }
                return;
            }
            ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
