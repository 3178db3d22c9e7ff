/*
 * Opens the league page for a tapped row of the ended-leagues list.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class PlayerLeaguesItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerLeaguesActivity activity;
        PlayerLeaguesItemClickListener(PlayerLeaguesActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(this.activity, LeaguePageActivity.class);
            // Indexes endedLeagues directly by position, so the list it is attached to must show
            // endedLeagues in the same order with no header rows.
            intent.putExtra("leagueid", this.activity.endedLeagues.get(position).leagueId);
            this.activity.startActivity(intent);
        }
    };
