/*
 * Receives payment outcomes for the pay screen and records each code in payResultCode. Code 1000
 * ends the attempt and opens the stored webUrl in a web view with hide_back set and RESULT_OK
 * returned, or only toasts success if no URL was stored; 1001 and 1002 end the attempt, toast any
 * error text passed as data and close the result dialog; 2002 and 2003 close any old dialog, set
 * RESULT_OK and post a new confirmation dialog. Other codes only update payResultCode.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.manager.ResultCallback;
import com.zendezo.ui.dialog.ToastUtils;

class PayResultCallback extends ResultCallback {
    final LangyaEnrollPayActivity activity;

    PayResultCallback(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.zendezo.manager.ResultCallback
    public void onResult(int resultCode, Object data) {
        this.activity.payResultCode = resultCode;
        Intent intent;
        switch (resultCode) {
            case 1000:
                this.activity.paying = false;
                if (!TextUtils.isEmpty(this.activity.webUrl)) {
                    intent = new Intent(this.activity, WebViewActivity.class);
                    intent.putExtra("url", this.activity.webUrl);
                    intent.putExtra("hide_back", true);
                    this.activity.startActivityForResult(intent, 0);
                    // setResult follows startActivityForResult, so the caller receives -1
                    // (RESULT_OK) when this screen later finishes.
                    this.activity.setResult(-1);
                    return;
                }
                ToastUtils.getInstance().showToast("支付成功");
                return;
            case 1001:
            case 1002:
                this.activity.paying = false;
                // data is cast to String, so these codes expect a String or null;
                // TextUtils.isEmpty covers null.
                String errorTip = (String) data;
                if (!TextUtils.isEmpty(errorTip)) {
                    ToastUtils.getInstance().showToast(errorTip);
                }
                if (this.activity.resultDialog != null && this.activity.resultDialog.isShowing()) {
                    this.activity.resultDialog.dismiss();
                    return;
                }
                return;
            case 2002:
            case 2003:
                if (this.activity.resultDialog != null && this.activity.resultDialog.isShowing()) {
                    this.activity.resultDialog.dismiss();
                }
                this.activity.setResult(-1);
                // runOnUiThread keeps the dialog creation on the main thread even if this callback
                // is delivered elsewhere.
                this.activity.runOnUiThread(new PayResultDialogRunnable(this));
                return;
            default:
                return;
        }
    }
}
