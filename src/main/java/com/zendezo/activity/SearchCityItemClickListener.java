/*
 * Turns a tap on a search result row into the activity's result: a city row puts its region id,
 * name, latitude and longitude into the result intent with RESULT_OK and closes the screen.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.ResourceResult;

/**
 * Returns the tapped city to the caller.
 */
class SearchCityItemClickListener implements AdapterView.OnItemClickListener {
    final SearchCityActiity activity;

    SearchCityItemClickListener(SearchCityActiity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside searchResults are ignored, so a tap never indexes past the list.
        if (position >= 0 && position < activity.searchResults.size()) {
            // Rows of another type, or with a null callback, leave the screen open with no result
            // set.
            ResourceResult dataResult = activity.searchResults.get(position);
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
