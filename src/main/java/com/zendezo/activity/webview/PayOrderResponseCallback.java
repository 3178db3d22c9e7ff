/*
 * Handles the server's reply to an order request and drives the payment from it. Code 0 with
 * order_state 2 means the order is already paid: the page's JS callback gets code 3 and the
 * PayManager is released. Otherwise the provider fields for the selected pay type are copied from
 * the reply onto the PayManager, and pay() starts the payment. Missing provider data or a failed
 * request reports 1001 to payCallback, and a non-zero code shows the server message and reports 1.
 */
package com.zendezo.activity.webview;

import android.webkit.WebView;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PayManager;
import com.zendezo.manager.ResultCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PayOrderResponseCallback extends HttpCallback {
    final JsBridge owner;
    final PayManager paymentRequest;
    final String jsCallback;
    final String callbackId;
    final ResultCallback payCallback;

    PayOrderResponseCallback(JsBridge owner, PayManager paymentRequest, String jsCallback, String callbackId, ResultCallback payCallback) {
        this.owner=owner;
        this.paymentRequest=paymentRequest;
        this.jsCallback=jsCallback;
        this.callbackId=callbackId;
        this.payCallback=payCallback;
    }

    @Override
    public void onSuccess(TaskResult result) {
        JSONObject jobject = null;
        try {
            // Any parse or runtime error in this block is caught below and only printed, so in
            // that case neither payCallback nor the page gets a result.
            jobject = new JSONObject(result.content);
            int errno = jobject.optInt("code");

            if (errno == 0) {
                // paycb_url is stored in productDesc because every later page callback sends it as
                // the url field, here and in PayResultListener, which reads the same field.
                paymentRequest.productDesc = jobject.optString("paycb_url");
                if (jobject.optInt("order_state") == 2) {
                    ToastUtils.getInstance().showToast("经系统检测，支付已完成");
                    // Example: callback "onPay" and id 9 give onPay(9, {"code":3,"url":"..."}),
                    // with the url quoted by JSONObject.quote.
                    String script = jsCallback + "(" + callbackId + ", {\"code\":" + 3 + ",\"url\":" + JSONObject.quote(paymentRequest.productDesc) + "})";
                    WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script);
                    paymentRequest.clearCallback();
                    paymentRequest.release();
                } else {
                    // isValid stays false for a pay type other than 1 or 2, or when that type's
                    // data object is absent from the reply.
                    boolean isValid = false;
                    // WeChat payment
                    if (paymentRequest.payType == 1) {
                        JSONObject wxData = jobject.optJSONObject("wx_data");
                        if (wxData != null) {
                            paymentRequest.appId = wxData.optString("appid");
                            paymentRequest.partnerId = wxData.optString("partnerid");
                            paymentRequest.prepayId = wxData.optString("prepayid");
                            paymentRequest.packageValue = wxData.optString("package");
                            paymentRequest.nonceStr = wxData.optString("noncestr");
                            paymentRequest.timeStamp = wxData.optString("timestamp");
                            paymentRequest.paySign = wxData.optString("sign");
                            isValid = true;
                        }
                    // Alipay payment
                    } else if (paymentRequest.payType == 2) {
                        JSONObject aliData = jobject.optJSONObject("ali_data");
                        if (aliData != null) {
                            paymentRequest.signType = aliData.optString("sign_type");
                            paymentRequest.sign = aliData.optString("sign");
                            paymentRequest.orderInfo = aliData.optString("sign_origin");
                            isValid = true;
                        }
                    }

                    if (isValid) {
                        paymentRequest.pay();
                    } else {
                        payCallback.onResult(1001, null);
                    }
                }
            } else {
                // The unknown_reason text is used only when the reply has no errmsg key.
                String msg = jobject.optString("errmsg", owner.helper.getActivity().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(msg);
                payCallback.onResult(1, null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        // super.onFailure runs first; 1001 is the code PayResultListener turns into page code 4.
        payCallback.onResult(1001, null);
    }
}
