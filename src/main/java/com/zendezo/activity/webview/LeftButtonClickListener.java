/*
 * Click handler that hands every click to the activity's handleBack method and adds no handling of
 * its own.
 */
package com.zendezo.activity.webview;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    LeftButtonClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
