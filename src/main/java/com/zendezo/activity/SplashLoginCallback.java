/*
 * Handles the login check made while the splash screen shows, storing the outcome in the
 * activity's currentState, which SplashNavigateRunnable reads later. A non-zero code logs the user
 * out locally and selects stateGuide; code 0 selects stateAuth and stores the tlssig values; a
 * parse error selects stateGuide; and a failed request selects stateHome.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class SplashLoginCallback extends HttpCallback {

    private final SplashMainActivity activity;

    SplashLoginCallback(SplashMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        Logger.debug(TAG, "callback-doSuccess! :" + result.content);
        try {
            JSONObject response = new JSONObject(result.content);
            int code = response.optInt("code");
            if (code != 0) {
                // The toast is skipped when the splash activity is already finishing, but the
                // session is still cleared.
                if (!activity.isFinishing()) {
                    String errMsg = response.optString("errmsg", activity.getResources().getString(R.string.auth_failed));
                    ToastUtils.getInstance().showToast(errMsg);
                }
                BaseApplication.getInstance().setId(null);
                BaseApplication.getInstance().setSkey(null);

                activity.sendBroadcast(new Intent("com.zendezo.action.logout"));
                activity.currentState = activity.stateGuide;
            } else {
                // The state is set before the signature is read, so a reply without a tlssig
                // object still counts as authenticated.
                activity.currentState = activity.stateAuth;
                JSONObject tLSSignature = response.optJSONObject("tlssig");
                if (tLSSignature != null){
                    BaseApplication.getInstance().setTSSL(
                            tLSSignature.optString("sig"),
                            tLSSignature.optString("acctype"),
                            tLSSignature.optInt("sdkappid"));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            activity.currentState = activity.stateGuide;
        }
    }

    @Override
    public void onFailure(TaskResult result){
        activity.currentState = activity.stateHome;
    }
}
