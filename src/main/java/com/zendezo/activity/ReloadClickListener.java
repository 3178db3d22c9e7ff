/*
 * Click handler on FrameTeam that reloads team data through loadTeam(false, null).
 * TeamRefreshListener passes true instead.
 */
package com.zendezo.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final FrameTeam team;

    ReloadClickListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        team.loadTeam(false, null);
    }
}
