/*
 * Wraps an optional click listener so that a button click runs it first and then dismisses the
 * dialog passed in.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ClickThenDismissListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final AlertDialog dialog;

    ClickThenDismissListener(View.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A null listener is skipped, so the dialog still closes after the click.
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
