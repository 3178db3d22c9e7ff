/*
 * Routes clicks from whatever view it is attached to into the WebViewActivity it was constructed
 * with.
 */
package com.zendezo.activity.webview;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    RightButtonClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every click triggers the same call.
        activity.onTopRightClick();
    }
}
