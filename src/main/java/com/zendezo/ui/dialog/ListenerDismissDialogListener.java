/*
 * Click listener that works with any Dialog: the optional wrapped listener runs first, then the
 * dialog is dismissed, and a null listener means a click only closes it.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class ListenerDismissDialogListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final Dialog dialog;

    ListenerDismissDialogListener(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }
};
