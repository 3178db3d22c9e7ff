package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamInfo;

/**
 * Opens match creation once the user is logged in, pre-filling the team only when the current team
 * has a role flag set.
 */
class CreateMatchClickListener implements View.OnClickListener {
    final FrameTeam team;

    CreateMatchClickListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().requireLogin(team.getActivity(), null)) {
            Intent intent = new Intent(team.getActivity(), CreateMatchActivity.class);
            // Each link of the chain is checked because any of them can be null; without a team
            // info or a flag the screen opens with no team preselected.
            if (team.teamData != null && team.teamData.getTeamInfo() != null &&
                    team.teamData.getTeamInfo().teamSimple != null && TeamInfo.hasAnyFlag(team.teamData.getTeamInfo().role)) {
                intent.putExtra("teamid", team.teamData.teamId);
                intent.putExtra("team_name", team.teamData.getTeamInfo().teamSimple.name);
            }
            team.startActivity(intent);
        }
    }
}
