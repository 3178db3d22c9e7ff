/*
 * Click listener that dismisses the AlertDialog it holds on any click, ignoring the clicked view.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissAlertClick implements View.OnClickListener {
    final AlertDialog dialog;

    DismissAlertClick(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
