/*
 * Shows the tapped entry of the list given at construction on CreateTeamActivity's team type
 * label. The position must lie within that list.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class CreateTeamSpinnerItemClickListener implements AdapterView.OnItemClickListener{

    final CreateTeamActivity activity;
    /**
     * This is a raw list, and each entry is cast to CharSequence when shown, so an entry of any
     * other type throws a ClassCastException on tap.
     */
    final ArrayList items;
    
    CreateTeamSpinnerItemClickListener(CreateTeamActivity activity, ArrayList items){
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.teamTypeText.setText((CharSequence) items.get(position));
    }

}
