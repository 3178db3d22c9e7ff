/*
 * Copies the modeNames entry at the tapped position onto CreateMatchActivity's mode label and
 * turns it t1_black. The position must be within modeNames, and only the text is recorded.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

class CreateMatchAdapterItemClickListener implements AdapterView.OnItemClickListener{

    final CreateMatchActivity activity;
    
    CreateMatchAdapterItemClickListener(CreateMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.modeText.setText(activity.modeNames.get(position));
        activity.modeText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
