/*
 * Share-option click handler: it forwards the stored activity and share fields to a ShareUtil
 * share call, then dismisses the dialog once that call returns.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ActionTwoClickListener implements View.OnClickListener {
    final BaseActivity baseActivity;
    final String image;
    final String title;
    final String desc;
    final String url;
    final AlertDialog alertDialog;

    /**
     * Unlike ActionOneClickListener, the order here is image, title, desc, url; a swap between
     * these Strings still compiles.
     */
    ActionTwoClickListener(BaseActivity baseActivity, String image, String title, String desc, String url, AlertDialog alertDialog) {
        this.baseActivity = baseActivity;
        this.image = image;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        ShareUtil.shareToQzone(this.baseActivity, this.image, this.title, this.desc, this.url);
        this.alertDialog.dismiss();
    }
}
