/*
 * Click handler that calls the page JavaScript function named under "callback" in the dialog's
 * JSON data, passes it the "seq" number, and then closes the dialog if it is still showing.
 */
package com.zendezo.activity.webview;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

class CallbackDialogClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final JSONObject callbackData;
    final Dialog dialog;

    CallbackDialogClickListener(WebViewActivity activity, JSONObject callbackData, Dialog dialog) {
        this.activity=activity;
        this.callbackData=callbackData;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        String funcName = callbackData.optString("callback");
        // A missing or non-numeric "seq" becomes 0; for callback "done" and seq 5 the script is
        // done(5).
        int seq = callbackData.optInt("seq");

        if (funcName != null) {
            String script = funcName + "(" + seq + ")";
            WebViewActivity.callJs((WebView) activity.webContainer.getRefreshableView(), script);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
