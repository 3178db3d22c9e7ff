/*
 * Resolves the qballid for the current login in LoginActivity. A nonzero code or an empty qballid
 * opens registration; a found id goes straight to doLogin. onFinish closes the loading dialog.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

/**
 * @description: 取QBALLID回调类。
 */
class ZendezoIdCallback extends HttpCallback {
    final LoginActivity activity;

    ZendezoIdCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        Logger.debug(TAG, "callback-doSuccess:" + result.content);
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") != 0) {
                // Both no-account cases call openRegister with false.
                activity.openRegister(false);
            } else {
                activity.userId = object.optString("qballid");
                if (TextUtils.isEmpty(activity.userId)) {
                    activity.openRegister(false);
                } else {
                    activity.doLogin();
                }
            }
        } catch (Throwable e) {
            // A malformed body is only logged, so neither registration nor login starts.
            e.printStackTrace();
        }
    }
}
