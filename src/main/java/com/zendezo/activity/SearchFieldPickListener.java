/*
 * Turns a tap on a map suggestion in poiResults into the activity's result, carrying its name,
 * location and coordinates with RESULT_OK before closing the screen.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.Venue;

/**
 * Returns the tapped map suggestion to the caller: a place, not a known field, so no field id.
 */
class SearchFieldPickListener implements AdapterView.OnItemClickListener {
    final SearchFieldActivity activity;

    SearchFieldPickListener(SearchFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= activity.poiResults.size()) {
            return;
        }
        Venue venue = activity.poiResults.get(position);
        Intent intent = new Intent();
        intent.putExtra(SearchFieldActivity.EXTRA_LOCATION_NAME, venue.name);
        intent.putExtra(SearchFieldActivity.EXTRA_LOCATION, venue.location);
        // The coordinates go back as the suggestion supplied them, with no conversion; a
        // suggestion without a point carries the Venue's default values.
        intent.putExtra(SearchFieldActivity.EXTRA_LAT, venue.latitude);
        intent.putExtra(SearchFieldActivity.EXTRA_LNG, venue.longitude);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
