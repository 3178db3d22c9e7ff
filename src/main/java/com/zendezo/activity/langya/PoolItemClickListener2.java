/*
 * Selects the date at the tapped position in the pool activity; the position goes to selectDate
 * unchanged, so position 2 selects date index 2.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

class PoolItemClickListener2 implements AdapterView.OnItemClickListener {
    final LangyaPoolActivity activity;

    PoolItemClickListener2(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        activity.selectDate(position);
    }
}
