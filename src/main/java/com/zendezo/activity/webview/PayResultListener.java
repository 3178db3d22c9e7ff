/*
 * Turns a payment outcome code into a call to the page's JavaScript callback and then frees the
 * PayManager. 1000 maps to page code 1, 1002 to code 2 and 1001 to code 4, each with productDesc
 * as the url. Any other code is ignored and leaves the payment object untouched.
 */
package com.zendezo.activity.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zendezo.manager.PayManager;
import com.zendezo.manager.ResultCallback;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PayResultListener extends ResultCallback {
    final JsBridge owner;
    final String jsCallback;
    final String callbackId;
    final PayManager paymentRequest;

    PayResultListener(JsBridge owner, String jsCallback, String callbackId, PayManager paymentRequest) {
        this.owner=owner;
        this.jsCallback=jsCallback;
        this.callbackId=callbackId;
        this.paymentRequest=paymentRequest;
    }

    @Override
    public void onResult(int result, Object data) {
        switch (result) {
            case 1000:
                String script = jsCallback + "(" + callbackId + ", {\"code\":" + 1 + ",\"url\":" + JSONObject.quote(paymentRequest.productDesc) + "})";
                WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script);
                paymentRequest.clearCallback();
                paymentRequest.release();
                break;
            case 1001:
            case 1002:
                // For 1001 and 1002, data, when present, must be a String; a non-empty one is
                // shown as a toast before the page is told.
                if (data != null) {
                    String message = (String)data;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.getInstance().showToast(message);
                    }
                }

                // Example: onResult(1002, "msg") shows "msg" and then calls cb(id,
                // {"code":2,"url":...}); onResult(1001, null) shows no toast and sends code 4.
                if (result == 1002) {
                    String script2 = jsCallback + "(" + callbackId + ", {\"code\":" + 2 + ",\"url\":" + JSONObject.quote(paymentRequest.productDesc) + "})";
                    WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script2);
                } else {
                    String script3 = jsCallback + "(" + callbackId + ", {\"code\":" + 4 + ",\"url\":" + JSONObject.quote(paymentRequest.productDesc) + "})";
                    WebViewActivity.callJs((WebView) owner.helper.getView().getRefreshableView(), script3);
                }
                paymentRequest.clearCallback();
                paymentRequest.release();
                break;
            default:
                break;
        }
    }
}
