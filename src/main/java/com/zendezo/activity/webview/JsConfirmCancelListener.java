/*
 * Click handler for the cancel button of a JavaScript confirm() dialog; cancelling the JsResult
 * makes the page's confirm() call return false.
 */
package com.zendezo.activity.webview;

import android.view.View;
import android.webkit.JsResult;

class JsConfirmCancelListener implements View.OnClickListener {
    final WebViewActivity.WebChromeHandler handler;
    final JsResult result;

    JsConfirmCancelListener(WebViewActivity.WebChromeHandler handler, JsResult result) {
        this.handler=handler;
        this.result=result;
    }

    @Override
    public void onClick(View v) {
        result.cancel();
    }
}
