/*
 * Opens LeaguePageActivity with the leagueId of the tapped row from SearchDiscoveryActivity's
 * leagues list; SearchDiscoveryItemClickListener reuses it for the league section.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the page of the tapped league.
 */
class SearchDiscoveryLeagueClickListener implements AdapterView.OnItemClickListener {
    final SearchDiscoveryActivity activity;

    SearchDiscoveryLeagueClickListener(SearchDiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null list or a position outside it opens nothing, and the position is a direct index
        // into leagues.
        if (activity.leagues != null && position >= 0 && position < activity.leagues.size()) {
            Intent intent = new Intent(activity, LeaguePageActivity.class);
            intent.putExtra("leagueid", activity.leagues.get(position).leagueId);
            activity.startActivity(intent);
        }
    }
}
