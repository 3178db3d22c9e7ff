/*
 * Click listener that stores a title, content, link and image for an activity. On click it hands
 * them to a dedicated ShareUtil method rather than the typed ShareUtil.share call, then dismisses
 * the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ShareDefaultClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final AlertDialog dialog;
    private final String shareTitle;
    private final String shareContent;
    private final String shareLink;
    private final String shareImage;

    ShareDefaultClickListener(BaseActivity activity, String shareTitle, String shareContent,
                                     String shareLink, String shareImage, AlertDialog dialog) {
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareImage = shareImage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShareUtil.shareToQzone(activity,shareTitle,shareContent,shareLink,shareImage);
        // The dismiss follows the share call, so the dialog closes only after ShareUtil returns,
        // and it stays open if that call throws.
        dialog.dismiss();
    }
};
