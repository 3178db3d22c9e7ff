/*
 * Handles the login API response for LoginActivity. A nonzero code shows the server's errmsg. Code
 * 0 stores the skey and user id and any TLS signature data, broadcasts the login action, and
 * refreshes red points and the cached player page; it then opens HomeActivity when shouldJumpHome
 * is set and finishes the login screen. Bad success fields and an unparsable response show
 * different toasts. The loading dialog is closed at the end of onSuccess and in onFailure.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.Logger;
import com.zendezo.mgr.push.PushManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.UserProfile2;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceHelper;

import org.json.JSONObject;

/**
 * @description: 登录接口回调类。
 */
class LoginCallback extends HttpCallback {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskResult result) {
        Logger.debug(TAG, "callback-doSuccess");
        try {
            // An unparsable body falls through to the outer Throwable catch, which shows the
            // local_err string.
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") != 0) {
                // errmsg falls back to the unknown_reason string when the server omits it.
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
            } else {
                try {
                    JSONObject sign = object.optJSONObject("sign");
                    JSONObject user = object.optJSONObject("user");

                    // getString throws when skey or qballid is missing, and a missing sign or user
                    // object makes optJSONObject return null, so the dereference throws. All of
                    // these land in the inner catch and its toast.
                    String skey = sign.getString("skey");
                    String zendezoId = user.getString("qballid");

                    BaseApplication.getInstance().setSkey(skey);
                    BaseApplication.getInstance().setId(zendezoId);
                    ToastUtils.getInstance().showToast(activity.getString(R.string.welcome));

                    JSONObject jsonTLS = object.optJSONObject("tlssig");
                    // The TLS values stay empty and setTSSL is skipped when tlssig is absent.
                    String sig = "";
                    String identities = "";
                    int appid = 0;
                    if (jsonTLS != null) {
                        sig = jsonTLS.optString("sig");
                        identities = jsonTLS.optString("acctype");
                        appid = jsonTLS.optInt("sdkappid");
                        BaseApplication.getInstance().setTSSL(sig, identities, appid);
                    }

                    activity.sendBroadcast(new Intent("com.zendezo.action.login"));

                    RedPointManager.getInstance().refreshRedPoints();
                    // The cache is tried first for the new user id. Only when it also yields null
                    // is a network load started, with no callback.
                    if (PlayerManager.getInstance().getPlayerPage() == null) {
                        PlayerManager.getInstance().setPlayerPage(UserProfile2.loadFromCache(BaseApplication.getInstance().getId()));
                        if (PlayerManager.getInstance().getPlayerPage() == null) {
                            PlayerManager.getInstance().loadPlayerPage((HttpCallback)null);
                        }
                    }

                    Intent intent = new Intent(activity, HomeActivity.class);
                    // CLEAR_TASK is added only where DeviceHelper reports support. With it,
                    // HomeActivity becomes the root of a fresh task instead of sitting above the
                    // login flow.
                    if (DeviceHelper.supportsClearTask()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    PushManager.getInstance().refreshDeviceToken();
                    BaseApplication.getInstance().checkToReportPhoneBook();

                    // When shouldJumpHome is false, the login activity still finishes but no
                    // HomeActivity is started.
                    if (activity.shouldJumpHome) {
                        if (activity.loadingDialog.isDialogShowing()) {
                            activity.loadingDialog.dismissLoading();
                        }
                        activity.startActivity(intent);
                    }

                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().showToast("登录参数获取失败");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.getInstance().showToast(activity.getResources().getString(R.string.local_err));
        }
        if (activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }
}
