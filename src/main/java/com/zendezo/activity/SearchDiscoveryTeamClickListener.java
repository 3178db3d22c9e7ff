/*
 * Reads the row from the activity's teams list and branches on fromChoose;
 * SearchDiscoveryItemClickListener routes team section taps here.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamStats;

/**
 * Opens the page of the tapped team; when the screen was opened to choose a team, returns it
 * instead.
 */
class SearchDiscoveryTeamClickListener implements AdapterView.OnItemClickListener {
    final SearchDiscoveryActivity activity;

    SearchDiscoveryTeamClickListener(SearchDiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.teams == null || position < 0 || position >= activity.teams.size()) {
            return;
        }
        TeamStats team = activity.teams.get(position);
        // In choose mode the result carries teamid and the team's abbrName as team_name, which is
        // null when the row has no team object, and the screen closes with RESULT_OK.
        if (activity.fromChoose) {
            Intent intent = new Intent();
            intent.putExtra("teamid", team.teamId);
            intent.putExtra("team_name", team.team != null ? team.team.abbrName : null);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // Otherwise TeamPageActivity opens on top and this screen stays.
            Intent intent = new Intent(activity, TeamPageActivity.class);
            intent.putExtra("teamid", team.teamId);
            activity.startActivity(intent);
        }
    }
}
