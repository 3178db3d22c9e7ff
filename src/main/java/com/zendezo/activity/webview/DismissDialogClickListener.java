/*
 * Click handler that dismisses the AlertDialog it was built with and does nothing to the activity
 * or the page.
 */
package com.zendezo.activity.webview;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    final AlertDialog dialog;

    DismissDialogClickListener(WebViewActivity activity, AlertDialog dialog) {
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
