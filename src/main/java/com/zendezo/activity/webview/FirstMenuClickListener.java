package com.zendezo.activity.webview;

import android.view.View;

class FirstMenuClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    FirstMenuClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCamera();
        activity.photoPicker.dismiss();
    }
}
