/*
 * Opens the team page for the TeamDetail given at construction when the attached view is clicked.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.model.TeamDetail;

class PlayerPageTeamClickListener implements View.OnClickListener {

        final TeamDetail team;
        final PlayerPageActivity activity;

        PlayerPageTeamClickListener(PlayerPageActivity activity, TeamDetail team){
            this.activity = activity;
            this.team = team;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.activity, TeamPageActivity.class);
            // The id is read from the stored team object at click time.
            intent.putExtra("teamid", team.teamId);
            this.activity.startActivity(intent);
        }
    }
