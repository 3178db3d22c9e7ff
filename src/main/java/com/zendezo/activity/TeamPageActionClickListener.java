/*
 * Click handler that reloads the team page through requestTeamPage, ignoring which view was
 * clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TeamPageActionClickListener implements View.OnClickListener {
    final TeamPageActivity activity;

    TeamPageActionClickListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestTeamPage();
    }
}
