/*
 * Click handler on FrameTeam that opens CreateAppointMatchActivity with open_type 1, but only when
 * PlayerManager.requireLogin returns true. If a default team is set, has a role accepted by
 * TeamInfo.hasAnyFlag and has a teamSimple, its id and abbrName go along as the teamid and
 * team_name extras.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamInfo;

class CreateAppointMatchClickListener implements View.OnClickListener {
    final FrameTeam team;

    CreateAppointMatchClickListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().requireLogin(team.getActivity(), null)) {
            Intent intent = new Intent(team.getActivity(), CreateAppointMatchActivity.class);
            intent.putExtra("open_type", 1);
            // Each link is tested before it is dereferenced, including defaultTeamId. If any link
            // fails, the activity opens without team extras.
            if (team.teamData != null && team.teamData.defaultTeamId != null && team.teamData.getDefaultTeam() != null && TeamInfo.hasAnyFlag(team.teamData.getDefaultTeam().role) && team.teamData.getDefaultTeam().teamSimple != null) {
                intent.putExtra("teamid", team.teamData.defaultTeamId);
                intent.putExtra("team_name", team.teamData.getDefaultTeam().teamSimple.abbrName);
            }
            team.startActivity(intent);
        }
    }
}
