/*
 * Click handler that ends the web activity with RESULT_OK, so whoever started it for a result sees
 * success.
 */
package com.zendezo.activity.webview;

import android.app.Activity;
import android.view.View;

class ConfirmResultClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    ConfirmResultClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
