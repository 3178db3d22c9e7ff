package com.zendezo.activity.webview;

import android.view.View;

class SecondMenuClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    SecondMenuClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAlbum();
        activity.photoPicker.dismiss();
    }
}
