/*
 * Returns a tapped hot city to the caller under the same region_* extra keys as
 * ChooseCityItemClickListener, with RESULT_OK, and then closes the screen.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChooseCityRegionClickListener implements AdapterView.OnItemClickListener {
    
    final ChooseCityActivity activity;
    
    ChooseCityRegionClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as is, with no header count subtracted, so it must line up with
        // hotCities; out-of-range taps do nothing.
        if (position >= 0 && position < activity.hotCities.size()) {
            Intent data = new Intent();
            data.putExtra("region_id", activity.hotCities.get(position).id);
            data.putExtra("region_name", activity.hotCities.get(position).name);
            data.putExtra("region_lat", activity.hotCities.get(position).lat);
            data.putExtra("region_lng", activity.hotCities.get(position).lng);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
    
}
