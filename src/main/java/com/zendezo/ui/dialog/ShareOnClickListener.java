/*
 * On click, passes the stored title, content, link and image URL to ShareUtil.shareToQQ for the
 * stored activity, then dismisses the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ShareOnClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final String title, content, url, imageUrl;
    final AlertDialog dialog;

    ShareOnClickListener(BaseActivity activity, String title, String content, String url, String imageUrl, AlertDialog dialog) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dismiss follows the share call, so an exception from shareToQQ would leave the
        // dialog showing.
        ShareUtil.shareToQQ(activity, title, content, url, imageUrl);
        dialog.dismiss();
    }
}
