/*
 * Click listener that calls the wrapped listener when it is non-null and then dismisses the
 * AlertDialog, so the caller's code runs while the dialog is still showing.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ListenerDismissAlertSecondListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final AlertDialog dialog;

    ListenerDismissAlertSecondListener(View.OnClickListener listener, AlertDialog dialog) {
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
