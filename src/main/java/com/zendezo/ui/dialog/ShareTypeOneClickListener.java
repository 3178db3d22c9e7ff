/*
 * Click listener that passes its stored title, content, link and image with type 1 to
 * ShareUtil.share for the given activity, then dismisses the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ShareTypeOneClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final AlertDialog dialog;
    private final String shareTitle;
    private final String shareContent;
    private final String shareLink;
    private final String shareImage;

    /**
     * All values are stored as given; nulls are not checked here and reach ShareUtil unchanged.
     */
    ShareTypeOneClickListener(BaseActivity activity, String shareTitle, String shareContent, String shareLink, String shareImage, AlertDialog dialog) {
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareImage = shareImage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShareUtil.share(1,activity,shareTitle,shareContent,shareLink,shareImage);
        dialog.dismiss();
    }
};
