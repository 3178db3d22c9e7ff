/*
 * Click handler that calls TeamPageActivity.toggleFollow, ignoring which view was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TeamPageOptionClickListener implements View.OnClickListener {
    final TeamPageActivity activity;

    TeamPageOptionClickListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFollow();
    }
}
