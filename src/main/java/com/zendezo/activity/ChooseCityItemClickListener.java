/*
 * Handles taps in the city list and returns the chosen region to the caller as region_id,
 * region_name, region_lat and region_lng extras with RESULT_OK, then closes the screen.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.ResourceResult;

class ChooseCityItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChooseCityActivity activity;
    
    ChooseCityItemClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first list positions, so the position is shifted to index
        // listItems; with one header, a tap at position 3 reads listItems.get(2).
        position -= activity.cityListView.getHeaderViewsCount();
        // Header taps become negative after the shift, and footer taps fall past the data; both
        // are ignored.
        if (position >= 0 && position < activity.listItems.size()) {
            ResourceResult dataResult = activity.listItems.get(position);
            // only city rows carry a region to return
            if (dataResult.resultType == 0 && dataResult.callback != null) {
                Intent data = new Intent();
                data.putExtra("region_id", dataResult.callback.id);
                data.putExtra("region_name", dataResult.callback.name);
                data.putExtra("region_lat", dataResult.callback.lat);
                data.putExtra("region_lng", dataResult.callback.lng);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }
    
}
