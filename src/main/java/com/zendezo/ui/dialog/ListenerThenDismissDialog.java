/*
 * Click listener that forwards the click to an optional wrapped listener and afterwards dismisses
 * the held dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ListenerThenDismissDialog implements View.OnClickListener {
    final View.OnClickListener listener;
    final Dialog dialog;

    ListenerThenDismissDialog(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener runs while the dialog is still showing; null is skipped.
        if(listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }
}
