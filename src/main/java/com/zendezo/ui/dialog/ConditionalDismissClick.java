/*
 * Click listener that forwards the click to an optional wrapped listener and then dismisses the
 * dialog only if dismissAfter was set at construction.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ConditionalDismissClick implements View.OnClickListener {
    final View.OnClickListener listener;
    final boolean dismissAfter;
    final Dialog dialog;

    ConditionalDismissClick(View.OnClickListener listener, boolean dismissAfter, Dialog dialog) {
        this.listener = listener;
        this.dismissAfter = dismissAfter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // With dismissAfter false, the dialog stays open after the click.
        if (dismissAfter) {
            dialog.dismiss();
        }
    }
}
