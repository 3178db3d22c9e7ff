/*
 * Click listener that forwards the click to an optional wrapped listener, then closes the
 * AlertDialog it holds.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ForwardThenDismissAlertD implements View.OnClickListener {
    final View.OnClickListener listener;
    final AlertDialog dialog;

    ForwardThenDismissAlertD(View.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The wrapped listener sees the alert still open; a null listener is skipped.
        if(listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }
}
