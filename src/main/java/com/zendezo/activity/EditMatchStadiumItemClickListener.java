/*
 * Shows the mode name at the tapped position of modeNames in modeText and switches the text to the
 * t1_black color. The picker rows must match modeNames' order, because the position indexes it
 * directly.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

class EditMatchStadiumItemClickListener implements AdapterView.OnItemClickListener {
    final EditMatchActivity activity;

    EditMatchStadiumItemClickListener(EditMatchActivity paramEditMatchActivity) {
        this.activity = paramEditMatchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.modeText.setText((CharSequence) this.activity.modeNames.get(paramInt));
        this.activity.modeText.setTextColor(this.activity.getResources().getColor(R.color.t1_black));
    }
}
