/*
 * Item-click wrapper that forwards parent, view, position and id to the inner listener and then
 * dismisses the AlertDialog, so picking a list entry closes it.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickDismissAlertListener implements AdapterView.OnItemClickListener {
    final AdapterView.OnItemClickListener listener;
    final AlertDialog alertDialog;

    ItemClickDismissAlertListener(AdapterView.OnItemClickListener onItemClickListener, AlertDialog alertDialog) {
        this.listener = onItemClickListener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called without a null check, so the inner listener must be non-null or the dismiss is
        // never reached.
        this.listener.onItemClick(parent, view, position, id);
        this.alertDialog.dismiss();
    }
}
