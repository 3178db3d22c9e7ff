package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the tapped position as selectedWeek and shows weekNames at that position; position
 * indexes weekNames directly, so the list must share the adapter's order.
 */
class SetFieldTimeItemClickListener implements AdapterView.OnItemClickListener {

    final LangyaSetFieldTimeActivity activity;

    SetFieldTimeItemClickListener(LangyaSetFieldTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.selectedWeek = position;
        activity.weekValueView.setText(activity.weekNames.get(position));
    }
}
