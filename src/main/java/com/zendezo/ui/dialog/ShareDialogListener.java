/*
 * Click listener that hands the stored title, content, link and image URL to ShareUtil.share with
 * a first argument of 0, then dismisses the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ShareDialogListener implements View.OnClickListener {
    final BaseActivity activity;
    final String title, content, url, imageUrl;
    final AlertDialog dialog;

    ShareDialogListener(BaseActivity activity, String title, String content, String url, String imageUrl, AlertDialog dialog) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Sharing runs before the dismiss, so if share throws, the dismiss call is never reached
        // and the dialog stays open.
        ShareUtil.share(0, activity, title, content, url, imageUrl);
        dialog.dismiss();
    }
}
