/*
 * Confirm handler for a text-input dialog: it reads the EditText at click time, hands the string
 * to the callback when one is set, and then always dismisses.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class InputSubmitClickListener implements View.OnClickListener {
    final DialogHelper.InputCallback callback;
    final EditText input;
    final AlertDialog dialog;

    InputSubmitClickListener(DialogHelper.InputCallback inputCallback, EditText editText, AlertDialog alertDialog) {
        this.callback = inputCallback;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.callback != null) {
            this.callback.onInput(this.input.getText().toString());
        }
        // Unlike InputConfirmClickListener, isValid is not consulted here, so the dialog closes
        // whatever the input.
        this.dialog.dismiss();
    }
}
