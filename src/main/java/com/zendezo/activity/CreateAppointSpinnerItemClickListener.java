/*
 * Shows the mode picked in the list on CreateAppointMatchActivity's mode label and turns the label
 * t1_black. No other activity state is changed.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

class CreateAppointSpinnerItemClickListener implements AdapterView.OnItemClickListener{

    final CreateAppointMatchActivity activity;
    
    CreateAppointSpinnerItemClickListener(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must be within modes; only the text is stored, not the index.
        activity.modeText.setText(activity.modes.get(position));
        // The color switch sets the chosen value apart from the label's initial look.
        activity.modeText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }
}
