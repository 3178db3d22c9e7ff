/*
 * Receives the Baidu map SDK's suggestion result, rebuilds poiResults as Venue objects and
 * refreshes the suggestion adapter and panel.
 */
package com.zendezo.activity;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zendezo.model.Venue;

/**
 * Fills poiResults with the map's suggested places; the panel shows only when there are some.
 */
class SearchFieldSuggestionListener implements OnGetSuggestionResultListener {
    final SearchFieldActivity activity;

    SearchFieldSuggestionListener(SearchFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // Cleared first so a null or empty result leaves no old suggestions on screen.
        activity.poiResults.clear();
        if (result != null && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                Venue venue = new Venue(info.uid);
                // A place without a point keeps the Venue's default latitude and longitude.
                if (info.pt != null) {
                    venue.latitude = info.pt.latitude;
                    venue.longitude = info.pt.longitude;
                }
                venue.name = info.key;
                // City and district are joined without a separator, and a missing part counts as
                // empty, so a city with no district gives just the city.
                venue.location = (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district);
                activity.poiResults.add(venue);
            }
        }
        // The adapter is notified in every case, since the list was cleared even when nothing new
        // arrived.
        activity.poiAdapter.notifyDataSetChanged();
        if (activity.poiResults.isEmpty()) {
            activity.poiLayout.setVisibility(View.GONE);
        } else {
            activity.poiLayout.setVisibility(View.VISIBLE);
            // Suggestions alone keep the screen from looking empty.
            activity.emptyLayout.setVisibility(View.GONE);
        }
    }
}
