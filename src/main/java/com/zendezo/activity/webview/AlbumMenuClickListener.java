/*
 * Album entry of the web photo picker: it calls openAlbum on the web view activity, then dismisses
 * that activity's photoPicker sheet.
 */
package com.zendezo.activity.webview;

import android.view.View;

class AlbumMenuClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    AlbumMenuClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAlbum();
        activity.photoPicker.dismiss();
    }
}
