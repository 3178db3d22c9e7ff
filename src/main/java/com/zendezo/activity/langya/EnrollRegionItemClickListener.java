package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Team state picker (the rest list): shows the picked label and sets the state.
 */
class EnrollRegionItemClickListener implements AdapterView.OnItemClickListener {
    final ArrayList labels;
    final LangyaEnrollInfoEditActivity activity;

    EnrollRegionItemClickListener(LangyaEnrollInfoEditActivity activity2, ArrayList arrayList) {
        this.activity = activity2;
        this.labels = arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.restText.setText((CharSequence) this.labels.get(position));
        // Only the first entry gives state 0; every other position gives 1.
        if (position == 0) {
            this.activity.state = 0;
        } else {
            this.activity.state = 1;
        }
    }
}
