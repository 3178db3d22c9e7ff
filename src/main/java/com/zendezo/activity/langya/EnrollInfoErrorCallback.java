/*
 * Handles the HTTP reply for a request made from the enroll info screen: the body is parsed as
 * JSON and, when its code is not 0, the server's errmsg is toasted, or the localized
 * unknown-reason text if errmsg is absent; a code of 0 does nothing here.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EnrollInfoErrorCallback extends HttpCallback {
    final LangyaEnrollInfoActivity activity;

    EnrollInfoErrorCallback(LangyaEnrollInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.zendezo.api.HttpCallback
    public void onSuccess(TaskResult result) {
        try {
            JSONObject obj = new JSONObject(result.content);
            if (obj.optInt("code") != 0) {
                ToastUtils.getInstance().showToast(obj.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
            }
        } catch (Throwable tr) {
            // A body that is not valid JSON is only printed, so the screen shows nothing for it.
            tr.printStackTrace();
        }
    }
}
