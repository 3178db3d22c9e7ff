/*
 * Click listener that lets an optional wrapped listener handle the click first, then dismisses the
 * held dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ClickThenDismissDialog implements View.OnClickListener {
    final View.OnClickListener listener;
    final Dialog dialog;

    ClickThenDismissDialog(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Skipping a null listener keeps the dismiss step working for buttons with no extra
        // action.
        if(listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }
}
