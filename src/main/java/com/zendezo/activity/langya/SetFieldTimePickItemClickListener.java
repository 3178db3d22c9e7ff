/*
 * Applies a weekday picked in a block's dialog: it stores the position as that block's week and
 * shows weekNames at that position in the block's own label.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

class SetFieldTimePickItemClickListener implements AdapterView.OnItemClickListener {

    final SetFieldTimePickClickListener listener;

    SetFieldTimePickItemClickListener(SetFieldTimePickClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        listener.row.week = position;
        listener.row.weekValueView.setText(listener.row.activity.weekNames.get(position));
    }
}
