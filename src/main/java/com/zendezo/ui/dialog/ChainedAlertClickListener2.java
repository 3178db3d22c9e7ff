/*
 * Wraps an optional click listener so each click runs it and then dismisses the AlertDialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ChainedAlertClickListener2 implements View.OnClickListener {
    final View.OnClickListener listener;
    final AlertDialog dialog;

    ChainedAlertClickListener2(View.OnClickListener onClickListener, AlertDialog alertDialog) {
        this.listener = onClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onClick(v);
        }
        // Runs even when the inner listener is null; an exception thrown by that listener skips
        // it.
        this.dialog.dismiss();
    }
}
