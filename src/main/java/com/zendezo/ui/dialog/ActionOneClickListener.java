/*
 * Share-option click handler: it forwards the stored activity and share fields to ShareUtil, then
 * dismisses the dialog once that call returns.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ActionOneClickListener implements View.OnClickListener {
    final BaseActivity baseActivity;
    final String desc;
    final String title;
    final String url;
    final String image;
    final AlertDialog alertDialog;

    /**
     * Parameter order is desc, title, url, image; callers must keep to it, because all four are
     * Strings and a swapped call still compiles.
     */
    ActionOneClickListener(BaseActivity baseActivity, String desc, String title, String url, String image, AlertDialog alertDialog) {
        this.baseActivity = baseActivity;
        this.desc = desc;
        this.title = title;
        this.url = url;
        this.image = image;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        ShareUtil.shareToQQ(this.baseActivity, this.desc, this.title, this.url, this.image);
        this.alertDialog.dismiss();
    }
}
