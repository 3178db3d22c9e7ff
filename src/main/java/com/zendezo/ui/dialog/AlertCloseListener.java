/*
 * Click handler that only dismisses the AlertDialog passed in; the reference is used without a
 * null check.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class AlertCloseListener implements View.OnClickListener {
    final AlertDialog alertDialog;

    AlertCloseListener(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.alertDialog.dismiss();
    }
}
