/*
 * Wraps an optional click listener so each click runs it and then dismisses the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ChainedDialogClick implements View.OnClickListener {
    final View.OnClickListener listener;
    final Dialog dialog;

    ChainedDialogClick(View.OnClickListener onClickListener, Dialog dialog) {
        this.listener = onClickListener;
        this.dialog = dialog;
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
