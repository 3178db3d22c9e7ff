/*
 * Opens the league page for a tapped row of the ongoing-leagues list, passing that league's id.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class PlayerLeaguesAltItemClickListener implements AdapterView.OnItemClickListener {
        final PlayerLeaguesActivity activity;
        PlayerLeaguesAltItemClickListener(PlayerLeaguesActivity activity){
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(this.activity, LeaguePageActivity.class);
            // Reads ongoingLeagues, so this listener belongs on the ongoing list; position is used
            // with no header offset.
            intent.putExtra("leagueid", this.activity.ongoingLeagues.get(position).leagueId);
            this.activity.startActivity(intent);
        }
    };
