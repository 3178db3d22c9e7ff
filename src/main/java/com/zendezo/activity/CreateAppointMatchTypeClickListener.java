package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

/**
 * Records the tapped match type both as an index and as display text.
 */
class CreateAppointMatchTypeClickListener implements AdapterView.OnItemClickListener{

    final CreateAppointMatchActivity activity;
    
    CreateAppointMatchTypeClickListener(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is what gets kept; the text only reflects it.
        activity.matchTypeIndex = position;
        activity.matchTypeText.setText(activity.matchTypeItems.get(position));
        activity.matchTypeText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
