/*
 * Click listener that dismisses the held dialog on any click, with no other effect.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class HideDialogClick implements View.OnClickListener {
    final Dialog dialog;

    HideDialogClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
