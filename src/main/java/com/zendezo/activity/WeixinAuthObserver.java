/*
 * Receives Weixin SDK replies for the login screen. Auth replies and message replies both hide the
 * loading dialog, and a successful auth reply also passes its code to sendThirdLogin.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.log.Logger;
import com.zendezo.wxapi.WXSDKObserver;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class WeixinAuthObserver extends WXSDKObserver {
    final LoginActivity activity;

    WeixinAuthObserver(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onReceive_COMMAND_SENDAUTH(BaseResp resp) {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // errCode 0 means the auth succeeded; any other code, or a null reply, ends with only the
        // dialog dismissed.
        if (resp != null && resp.errCode == 0) {
            String weixinCode = ((SendAuth.Resp)resp).code;
            Logger.debug(activity.TAG, "weixinCode received");
            // An empty code skips the third-party login.
            if (!TextUtils.isEmpty(weixinCode)) {
                activity.sendThirdLogin(weixinCode);
            }
        }
    };

    @Override
    public void onReceive_COMMAND_SENDMESSAGE_TO_WX(BaseResp resp) {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    };
}
