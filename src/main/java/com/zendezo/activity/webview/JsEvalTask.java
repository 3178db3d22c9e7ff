/*
 * Runnable that runs a JavaScript snippet in a web view by loading it as a javascript: URL.
 */
package com.zendezo.activity.webview;

import android.webkit.WebView;

final class JsEvalTask implements Runnable {
    final WebView view;
    final String script;

    JsEvalTask(WebView view, String script) {
        this.view=view;
        this.script=script;
    }

    @Override
    public void run() {
        // loadUrlSafely skips the jsbridge and repeat-count routing and drops the script once the
        // view is destroyed; any exception, including a failed cast, is only printed.
        try {
            ((ZendezoWebview)view).loadUrlSafely("javascript:" + script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
