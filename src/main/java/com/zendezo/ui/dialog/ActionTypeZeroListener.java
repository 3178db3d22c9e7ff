/*
 * Click handler that calls ShareUtil.share with a leading type argument of 0 plus the stored
 * activity and strings, then dismisses the dialog after the call returns.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ActionTypeZeroListener implements View.OnClickListener {
    final BaseActivity baseActivity;
    final String image;
    final String title;
    final String url;
    final String userUrl;
    final AlertDialog alertDialog;

    ActionTypeZeroListener(BaseActivity baseActivity, String image, String title, String url, String userUrl, AlertDialog alertDialog) {
        this.baseActivity = baseActivity;
        this.image = image;
        this.title = title;
        this.url = url;
        this.userUrl = userUrl;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The constant 0 is the only difference from ActionTypeOneListener, which passes 1 with
        // the same other arguments.
        ShareUtil.share(0, this.baseActivity, this.image, this.title, this.url, this.userUrl);
        this.alertDialog.dismiss();
    }
}
