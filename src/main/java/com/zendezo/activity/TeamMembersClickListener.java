/*
 * Click handler that calls TeamMembersActivity.quitTeam for any click, ignoring the clicked view.
 */
package com.zendezo.activity;

import android.view.View;

class TeamMembersClickListener implements View.OnClickListener {
    final TeamMembersActivity activity;

    TeamMembersClickListener(TeamMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quitTeam();
    }
}
