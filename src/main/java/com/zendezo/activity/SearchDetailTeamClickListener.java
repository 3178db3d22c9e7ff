/*
 * Opens TeamPageActivity for the tapped team of the SearchResult2 singleton's teams list, passing
 * its teamId as the teamid extra.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.SearchResult2;
import com.zendezo.model.TeamStats;

import java.util.ArrayList;

/**
 * Opens the page of the tapped team of the full search result.
 */
class SearchDetailTeamClickListener implements AdapterView.OnItemClickListener {
    final SearchDetailActivity activity;

    SearchDetailTeamClickListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<TeamStats> teams = SearchResult2.getInstance().teams;
        // A null list or an out-of-range position opens nothing; the position is an index into
        // teams, so the shown rows must follow that list's order.
        if (teams != null && position >= 0 && position < teams.size()) {
            Intent intent = new Intent(activity, TeamPageActivity.class);
            intent.putExtra("teamid", teams.get(position).teamId);
            activity.startActivity(intent);
        }
    }
}
