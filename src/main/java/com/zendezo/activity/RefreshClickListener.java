package com.zendezo.activity;

import android.view.View;

/**
 * Retry action that reloads both the league list and the teams.
 */
class RefreshClickListener implements View.OnClickListener {
    final DiscoveryActivity activity;

    RefreshClickListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.loadLeagueList();
        this.activity.loadTeams();
    }
}
