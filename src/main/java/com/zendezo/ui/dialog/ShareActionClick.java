/*
 * Click listener that passes its activity and four strings unchanged to ShareUtil.shareToQQ and
 * then dismisses the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ShareActionClick implements View.OnClickListener {
    final BaseActivity activity;
    final String text1;
    final String text2;
    final String text3;
    final String text4;
    final AlertDialog dialog;

    ShareActionClick(BaseActivity activity, String text1, String text2, String text3, String text4, AlertDialog dialog) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The strings are fixed at construction, so every click shares the same content.
        ShareUtil.shareToQQ(activity, text1, text2, text3, text4);
        dialog.dismiss();
    }
}
