/*
 * Handles the reply to creating a pay order. On code 0 it stores paycb_url as the page to open
 * later, then either reports an already-paid order (order_state 2) to enrollStateListener with
 * code 1000, or copies the provider-specific signing fields into enrollOrder and calls pay().
 * Every failure path, whether a nonzero code, a missing data block, an unknown payType, a parse
 * error or a transport failure, clears the activity's paying flag.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PayOrderCreateCallback extends HttpCallback {
    final LangyaEnrollPayActivity activity;

    PayOrderCreateCallback(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFinish() {
        // Only the loading dialog is closed here; paying is handled by the success and failure
        // paths.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                // Stored before the order_state check so the URL is set on the already-paid path
                // too; an absent key gives an empty string.
                this.activity.webUrl = object.optString("paycb_url");
                // State 2 skips payment entirely: paying is left as it is and the outcome goes to
                // enrollStateListener with code 1000 and no data.
                if (object.optInt("order_state") == 2) {
                    ToastUtils.getInstance().showToast("经系统检测，支付已完成");
                    this.activity.enrollStateListener.onResult(1000, null);
                    return;
                }
                // 1: WeChat pay, 2: Alipay
                if (this.activity.enrollOrder.payType == 1) {
                    // Without wx_data the attempt stops by clearing paying; pay() below is then
                    // skipped.
                    if (object.optJSONObject("wx_data") != null) {
                        // Each field re-reads wx_data with optJSONObject; absent keys become empty
                        // strings rather than failing.
                        this.activity.enrollOrder.appId = object.optJSONObject("wx_data").optString("appid");
                        this.activity.enrollOrder.partnerId = object.optJSONObject("wx_data").optString("partnerid");
                        this.activity.enrollOrder.prepayId = object.optJSONObject("wx_data").optString("prepayid");
                        this.activity.enrollOrder.packageValue = object.optJSONObject("wx_data").optString("package");
                        this.activity.enrollOrder.nonceStr = object.optJSONObject("wx_data").optString("noncestr");
                        this.activity.enrollOrder.timeStamp = object.optJSONObject("wx_data").optString("timestamp");
                        this.activity.enrollOrder.paySign = object.optJSONObject("wx_data").optString("sign");
                    } else {
                        this.activity.paying = false;
                    }
                } else if (this.activity.enrollOrder.payType == 2) {
                    if (object.optJSONObject("ali_data") != null) {
                        // sign_origin is kept in orderInfo beside sign and sign_type.
                        this.activity.enrollOrder.signType = object.optJSONObject("ali_data").optString("sign_type");
                        this.activity.enrollOrder.sign = object.optJSONObject("ali_data").optString("sign");
                        this.activity.enrollOrder.orderInfo = object.optJSONObject("ali_data").optString("sign_origin");
                    } else {
                        this.activity.paying = false;
                    }
                } else {
                    this.activity.paying = false;
                }
                // paying is the single gate: every missing-data branch has cleared it, so pay()
                // runs only with complete data.
                if (this.activity.paying) {
                    this.activity.enrollOrder.pay();
                }
            } else {
                this.activity.paying = false;
                ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            // Any exception, including one thrown inside pay(), lands here and clears paying.
            this.activity.paying = false;
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        // The base handling runs first, then paying is cleared, as on every other failure path
        // here.
        super.onFailure(result);
        this.activity.paying = false;
    }
}
