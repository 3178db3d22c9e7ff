package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.League;

/**
 * Sets the match mode from the picked row; the position indexes modeNames directly.
 */
class EnrollSpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaEnrollInfoEditActivity activity;

    EnrollSpinnerItemClickListener(LangyaEnrollInfoEditActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Label and mmode both come from the same modeNames entry, so they always agree.
        this.activity.modeValue.setText((CharSequence) this.activity.modeNames.get(position));
        this.activity.mmode = League.typeFromName((String) this.activity.modeNames.get(position));
    }
}
