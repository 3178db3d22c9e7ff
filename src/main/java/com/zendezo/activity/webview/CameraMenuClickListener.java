/*
 * Camera entry of the web photo picker: it calls startCamera on the web view activity, which
 * captures into a temp file, then dismisses photoPicker.
 */
package com.zendezo.activity.webview;

import android.view.View;

class CameraMenuClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    CameraMenuClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCamera();
        activity.photoPicker.dismiss();
    }
}
