/*
 * Forwards a tap on the district list to ChooseRegionActivity.selectDistrict with the tapped row
 * position; the activity decides what that index means.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class ChooseRegionDistrictClickListener implements AdapterView.OnItemClickListener{

    final ChooseRegionActivity activity;
    
    ChooseRegionDistrictClickListener(ChooseRegionActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectDistrict(position);
    }

}
