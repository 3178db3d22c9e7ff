/*
 * Turns a tap on a field of the shared SearchResult2 list into this activity's result: id, name,
 * location, phone and converted coordinates go back with RESULT_OK and the screen closes.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.SearchResult2;
import com.zendezo.model.Venue;
import com.zendezo.util.CoordConverter;

import java.util.ArrayList;

/**
 * Pick mode: returns the tapped field to the caller, which passes it on to its own caller.
 */
class SearchDetailFieldPickListener implements AdapterView.OnItemClickListener {
    final SearchDetailActivity activity;

    SearchDetailFieldPickListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Venue> fields = SearchResult2.getInstance().fields;
        // A null list or an out-of-range position returns before any result is set, so the screen
        // stays open.
        if (fields == null || position < 0 || position >= fields.size()) {
            return;
        }
        Venue venue = fields.get(position);
        Intent intent = new Intent();
        // The keys are SearchFieldActivity's constants, the same ones SearchFieldItemClickListener
        // uses, so a pick from here carries the same extras as one made there.
        intent.putExtra(SearchFieldActivity.EXTRA_FIELD_ID, venue.venueId);
        intent.putExtra(SearchFieldActivity.EXTRA_LOCATION_NAME, venue.name);
        intent.putExtra(SearchFieldActivity.EXTRA_LOCATION, venue.location);
        intent.putExtra(SearchFieldActivity.EXTRA_FIELD_PHONE, venue.contactPhone);
        // The callers keep a search result as a point on the map, as a suggestion's is.
        CoordConverter.Coord onMap = CoordConverter.toGcj02(venue.latitude, venue.longitude);
        // The converted lat and lng go into the result in place of the venue's raw values.
        intent.putExtra(SearchFieldActivity.EXTRA_LAT, onMap.lat);
        intent.putExtra(SearchFieldActivity.EXTRA_LNG, onMap.lng);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
