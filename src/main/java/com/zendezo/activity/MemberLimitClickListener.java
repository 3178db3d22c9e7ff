/*
 * Opens ChooseMemberLimitTeamActivity for the current league with a member range of 1 to the
 * league's teamMemMax, and expects its result under request code 0.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

class MemberLimitClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    MemberLimitClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the league detail and its inner league are loaded.
        if (activity.league == null || activity.league.league == null) {
            return;
        }

        Intent limitIntent = new Intent(activity, ChooseMemberLimitTeamActivity.class);
        limitIntent.putExtra("leagueid", activity.leagueId);
        limitIntent.putExtra("min_member_num", 1);
        limitIntent.putExtra("max_member_num", activity.league.teamMemMax);
        activity.startActivityForResult(limitIntent, 0);
    }
}
