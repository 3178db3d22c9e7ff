package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.League;

/**
 * Sets the match mode from the picked row; the position indexes modes directly.
 */
class EnrollSpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaEnrollInfoEditActivity activity;

    EnrollSpinnerItemClickListener(LangyaEnrollInfoEditActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Label and mmode both come from the same modes entry, so they always agree.
        this.activity.modeText.setText((CharSequence) this.activity.modes.get(position));
        this.activity.mmode = League.typeFromName(this.activity.modes.get(position));
    }
}
