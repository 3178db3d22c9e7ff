package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.League;

import java.util.ArrayList;

/**
 * Region picker; labels must line up index for index with modes, since both are read at the
 * same position.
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
        // Mode is reset here as well, from the same position as the region.
        this.activity.modeText.setText((CharSequence) this.activity.modes.get(position));
        this.activity.mmode = League.typeFromName((String) this.activity.modes.get(position));
        this.activity.restText.setText((CharSequence) this.labels.get(position));
        // Only the first entry gives state 0; every other position gives 1.
        if (position == 0) {
            this.activity.state = 0;
        } else {
            this.activity.state = 1;
        }
    }
}
