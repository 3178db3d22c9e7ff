/*
 * Click handler on FrameTeam that starts CreateTeamActivity. It is gated by
 * PlayerManager.requireLogin: when that returns false, nothing is started here.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

import com.zendezo.manager.PlayerManager;

class CreateTeamClickListener implements View.OnClickListener {
    final FrameTeam team;

    CreateTeamClickListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().requireLogin(team.getActivity(), null)) {
            Intent intent = new Intent(team.getActivity(), CreateTeamActivity.class);
            team.startActivity(intent);
        }
    }
}
