/*
 * Click listener that dismisses the dialog first and only then passes the click to an optional
 * wrapped listener.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissThenDelegateClick implements View.OnClickListener {
    final Dialog dialog;
    final View.OnClickListener listener;

    DismissThenDelegateClick(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With a null listener the click only closes the dialog.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
