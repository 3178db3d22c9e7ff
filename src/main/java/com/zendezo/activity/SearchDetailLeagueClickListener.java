/*
 * Opens LeaguePageActivity for the tapped league, reading the row from the SearchResult2 singleton
 * and passing its leagueId as the leagueid extra.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.SearchResult2;
import com.zendezo.model.League;

import java.util.ArrayList;

/**
 * Opens the page of the tapped league of the full search result.
 */
class SearchDetailLeagueClickListener implements AdapterView.OnItemClickListener {
    final SearchDetailActivity activity;

    SearchDetailLeagueClickListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<League> leagues = SearchResult2.getInstance().leagues;
        // A null list or a position outside it is ignored silently; the position is a direct index
        // into leagues, so rows must follow that list's order.
        if (leagues != null && position >= 0 && position < leagues.size()) {
            Intent intent = new Intent(activity, LeaguePageActivity.class);
            intent.putExtra("leagueid", leagues.get(position).leagueId);
            activity.startActivity(intent);
        }
    }
}
