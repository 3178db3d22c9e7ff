/*
 * Routes a row tap in one section of the mixed search result by the section type fixed at
 * construction. League, team and venue taps go to a new instance of that type's own listener, so
 * they behave exactly like taps handled there; player taps are handled inline.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Row tap in one section of the mixed result: the section's type decides what opens.
 */
class SearchDiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchDiscoveryActivity activity;
    final int type;

    SearchDiscoveryItemClickListener(SearchDiscoveryActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
        case SearchDiscoveryActivity.LEAGUE:
            new SearchDiscoveryLeagueClickListener(activity).onItemClick(parent, view, position, id);
            break;
        case SearchDiscoveryActivity.TEAM:
            new SearchDiscoveryTeamClickListener(activity).onItemClick(parent, view, position, id);
            break;
        case SearchDiscoveryActivity.STADIUM:
            new SearchDiscoveryFieldClickListener(activity).onItemClick(parent, view, position, id);
            break;
        case SearchDiscoveryActivity.USER:
            // Player rows open PlayerPageActivity with the player's name as qballid, after the
            // same null and range check the other listeners make.
            if (activity.players != null && position >= 0 && position < activity.players.size()) {
                Intent intent = new Intent(activity, PlayerPageActivity.class);
                intent.putExtra("qballid", activity.players.get(position).name);
                activity.startActivity(intent);
            }
            break;
        // Any other type ignores the tap.
        default:
            break;
        }
    }
}
