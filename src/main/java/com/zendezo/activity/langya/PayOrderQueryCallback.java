/*
 * Handles the reply to querying a pay order. A data block with a nonzero order_state opens the pay
 * web page; order_state 0 toasts a pay-failed message and resets the pay state. A nonzero code, a
 * parse error or a transport failure also opens the web page, after an errmsg toast for the
 * nonzero code.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PayOrderQueryCallback extends HttpCallback {
    final LangyaEnrollPayActivity activity;

    PayOrderQueryCallback(LangyaEnrollPayActivity activity2) {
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
                JSONObject data = object.optJSONObject("data");
                // A code-0 reply without data does nothing: no page opens and the pay state is
                // kept.
                if (data == null) {
                    return;
                }
                // Any value other than 0 counts as not failed here, so each such state leads to
                // the web page.
                if (data.optInt("order_state") != 0) {
                    this.activity.openPayWebPage();
                    return;
                } else {
                    ToastUtils.getInstance().showToast("支付失败,请重新支付");
                    this.activity.resetPayState();
                    return;
                }
            } else {
                ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
                this.activity.openPayWebPage();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            this.activity.openPayWebPage();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        this.activity.openPayWebPage();
    }
}
