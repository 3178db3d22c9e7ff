/*
 * Applies a tap in the level list on CreateAppointMatchActivity. The tapped index is stored in
 * level, the matching levels entry is shown on the level label, and the label is switched to the
 * t1_black color so a chosen value looks different from the untouched label.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

class CreateAppointLevelClickListener implements AdapterView.OnItemClickListener{

    final CreateAppointMatchActivity activity;
    
    CreateAppointLevelClickListener(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is what gets kept; position must be within levels.
        activity.level = position;
        activity.levelText.setText(activity.levels.get(position));
        activity.levelText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
