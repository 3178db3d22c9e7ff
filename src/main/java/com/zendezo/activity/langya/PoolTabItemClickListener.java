/*
 * Selects the date for the tapped tab in the pool activity, passing the adapter position to
 * selectDate unchanged, so tab 0 selects date index 0.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

class PoolTabItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaPoolActivity activity;

    PoolTabItemClickListener(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        activity.selectDate(position);
    }
}
