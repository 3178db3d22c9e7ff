/*
 * Stores the tapped position as payType on CreateAppointMatchActivity and shows the matching
 * feeModes entry in t1_black on the fee label. The position must fall within feeModes.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

/**
 * Records the tapped fee mode both as an index and as display text.
 */
class CreateAppointMatchTypeClickListener implements AdapterView.OnItemClickListener{

    final CreateAppointMatchActivity activity;
    
    CreateAppointMatchTypeClickListener(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the index is kept, so the meaning of payType depends on the order of feeModes.
        activity.payType = position;
        activity.feeText.setText(activity.feeModes.get(position));
        activity.feeText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
