package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Passes the text to the callback, which decides through isValid whether the dialog closes.
 */
final class InputConfirmClickListener implements View.OnClickListener {
    final DialogHelper.InputCallback callback;
    final EditText input;
    final AlertDialog dialog;

    InputConfirmClickListener(DialogHelper.InputCallback inputCallback, EditText editText, AlertDialog alertDialog) {
        this.callback = inputCallback;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // With a callback present, a false isValid keeps the dialog open, for example so the
        // input can be corrected.
        if (this.callback != null) {
            this.callback.onInput(this.input.getText().toString());
            if (this.callback.isValid()) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        // The dialog closes directly only when there is no callback.
        this.dialog.dismiss();
    }
}
