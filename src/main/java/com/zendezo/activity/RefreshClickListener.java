package com.zendezo.activity;

import android.view.View;

/**
 * Retry action of the error view: reloads the list this screen shows.
 */
class RefreshClickListener implements View.OnClickListener {
    final DiscoveryActivity activity;

    RefreshClickListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Reloads the list of this screen's mode from its first page, as its pull-down does;
        // handleNoNetwork takes the error view away (or shows the offline one).
        if (this.activity.handleNoNetwork())
            return;
        if (this.activity.targetType == DiscoveryActivity.TARGET_LEAGUE) {
            this.activity.loadLeagueList();
        } else if (this.activity.targetType == DiscoveryActivity.TARGET_TEAM) {
            this.activity.teamEnd = 0;
            this.activity.loadTeams();
        } else {
            this.activity.stadiumEnd = 0;
            this.activity.loadStadiums();
        }
    }
}
