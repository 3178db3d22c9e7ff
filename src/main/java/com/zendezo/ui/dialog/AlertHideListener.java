/*
 * Click handler that only dismisses the AlertDialog passed in, which must be non-null since no
 * check is made.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class AlertHideListener implements View.OnClickListener {
    final AlertDialog dialog;

    AlertHideListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
