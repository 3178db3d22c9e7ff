/*
 * Click handler on FrameTeam that opens CreateMatchActivity once PlayerManager.requireLogin
 * returns true. When the default team has a teamSimple and a role accepted by TeamInfo.hasAnyFlag,
 * its id and abbrName are passed as the teamid and team_name extras.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamInfo;

class CreateMatchClickListener implements View.OnClickListener {
    final FrameTeam team;

    CreateMatchClickListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().requireLogin(team.getActivity(), null)) {
            Intent intent = new Intent(team.getActivity(), CreateMatchActivity.class);
            // The chain stops at the first null, so teamSimple is read only when the default team
            // exists. Unlike the appointment listener, defaultTeamId is put as-is.
            if (team.teamData != null && team.teamData.getDefaultTeam() != null &&
                    team.teamData.getDefaultTeam().teamSimple != null && TeamInfo.hasAnyFlag(team.teamData.getDefaultTeam().role)) {
                intent.putExtra("teamid", team.teamData.defaultTeamId);
                intent.putExtra("team_name", team.teamData.getDefaultTeam().teamSimple.abbrName);
            }
            team.startActivity(intent);
        }
    }
}
