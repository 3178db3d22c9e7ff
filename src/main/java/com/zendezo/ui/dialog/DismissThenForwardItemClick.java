/*
 * List item listener that dismisses the dialog and then forwards the item click to an optional
 * wrapped listener.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.ui.widget.WrapContentListView;

final class DismissThenForwardItemClick implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final AdapterView.OnItemClickListener listener;
    final WrapContentListView list;

    DismissThenForwardItemClick(Dialog dialog, AdapterView.OnItemClickListener listener, WrapContentListView list) {
        this.dialog = dialog;
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (listener != null) {
            // The held WrapContentListView is passed in place of the clicked row view, so the
            // wrapped listener receives the list, not the row; parent, position and id pass
            // through unchanged.
            listener.onItemClick(parent, list, position, id);
        }
    }
}
