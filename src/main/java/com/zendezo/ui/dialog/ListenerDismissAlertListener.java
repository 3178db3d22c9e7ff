/*
 * Click listener that runs an optional wrapped listener and then dismisses the AlertDialog; with a
 * null listener a click just closes the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ListenerDismissAlertListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final AlertDialog dialog;

    ListenerDismissAlertListener(View.OnClickListener listener, AlertDialog dialog) {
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
