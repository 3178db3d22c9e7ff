/*
 * Click listener that dismisses the held dialog on any click, with no other effect.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClick implements View.OnClickListener {
    final Dialog dialog;

    CloseDialogClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
