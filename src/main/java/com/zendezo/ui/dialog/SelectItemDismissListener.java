/*
 * List item listener that marks the clicked team as selected in the adapter and then, if a wrapped
 * listener exists, forwards the click and dismisses the dialog.
 */
package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.TeamSelectListAdapter;

import java.util.ArrayList;

final class SelectItemDismissListener implements AdapterView.OnItemClickListener {
    final TeamSelectListAdapter adapter;
    final ArrayList items;
    final AdapterView.OnItemClickListener listener;
    final Dialog dialog;

    SelectItemDismissListener(TeamSelectListAdapter adapter, ArrayList items, AdapterView.OnItemClickListener listener, Dialog dialog) {
        this.adapter = adapter;
        this.items = items;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items must hold TeamDetail objects in the same order as the list rows; position picks
        // the team whose teamId the adapter records.
        adapter.setSelectedId(((TeamDetail) items.get(position)).teamId);
        // With no listener, the selection updates but the dialog stays open.
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
            dialog.dismiss();
        }
    }
}
