/*
 * Handles the server's answer to SMS code verification. A non-zero code shows the error and keeps
 * the screen open. Otherwise saveLoginInfo first decides whether the reply logs the user in, and
 * only if it does not does sourceType pick the next screen. Every accepted branch ends in finish,
 * and onFinish closes the loading dialog whatever the outcome.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceHelper;

import org.json.JSONObject;

/**
 * @description: 验证短信验证码回调类。验证通过后按页面类型继续：注册填资料、找回密码重置密码、
 * 绑定手机返回手机号；第三方账号绑定到已注册手机号时应答带登录信息，直接登录进入首页。
 */
class RegisterPhoneCallback extends HttpCallback {
    final RegisterPhoneActivity activity;
    final String phone;
    final String code;

    RegisterPhoneCallback(RegisterPhoneActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") != 0) {
                String errText = object.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errText);
                return;
            }
            // When saveLoginInfo returns true, login data was stored, and the login broadcast goes
            // out before the home screen opens.
            if (activity.saveLoginInfo(object)) {
                activity.sendBroadcast(new Intent("com.zendezo.action.login"));
                Intent intent = new Intent(activity, HomeActivity.class);
                // Where CLEAR_TASK is supported, the home screen replaces the whole back stack;
                // otherwise only NEW_TASK is set and earlier screens remain.
                if (DeviceHelper.supportsClearTask()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            } else if (activity.sourceType == RegisterPhoneActivity.TYPE_FINDPWD) {
                Intent intent = new Intent(activity, FindPwdResetActivity.class);
                // The verified phone and code are passed on as "no" and "vericode".
                intent.putExtra("no", phone);
                intent.putExtra("vericode", code);
                activity.startActivity(intent);
            } else if (activity.sourceType == RegisterPhoneActivity.TYPE_BINDPHONE) {
                Intent data = new Intent();
                data.putExtra(RegisterPhoneActivity.MOBILE, phone);
                // The bound number reaches the caller through setResult under MOBILE.
                activity.setResult(RegisterPhoneActivity.RESULT_OK, data);
            } else {
                // 注册：带上第三方登录的参数（openid、login_type、wxunionid）去填写资料
                Intent intent = new Intent(activity, RegisterInfoActivity.class);
                // All extras of this screen are copied over, and then "no" is added.
                intent.putExtras(activity.getIntent().getExtras());
                intent.putExtra("no", phone);
                activity.startActivity(intent);
            }
            activity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }
}
