/*
 * Wraps an optional click listener, running it on each click and dismissing the dialog afterwards
 * only when dismissAfter was set to true.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ChainedDismissClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final boolean dismissAfter;
    final Dialog dialog;

    ChainedDismissClickListener(View.OnClickListener onClickListener, boolean dismissAfter, Dialog dialog) {
        this.listener = onClickListener;
        this.dismissAfter = dismissAfter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onClick(v);
        }
        // With dismissAfter false, this handler never closes the dialog itself.
        if (this.dismissAfter) {
            this.dialog.dismiss();
        }
    }
}
