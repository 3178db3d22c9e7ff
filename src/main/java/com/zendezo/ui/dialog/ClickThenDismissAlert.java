/*
 * Click listener for an AlertDialog that forwards the click to an optional wrapped listener, then
 * closes the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ClickThenDismissAlert implements View.OnClickListener {
    final View.OnClickListener listener;
    final AlertDialog dialog;

    ClickThenDismissAlert(View.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The wrapped listener runs while the alert is still showing; a null one is skipped.
        if(listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }
}
