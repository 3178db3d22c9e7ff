/*
 * Opens the league page for the League given at construction when the view is clicked, so each
 * view needs its own listener instance.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.model.League;

class TopicClickListener implements View.OnClickListener {
    final DiscoveryActivity activity;
    final League topic;

    TopicClickListener(DiscoveryActivity paramDiscoveryActivity, League paramLeague) {
        this.activity = paramDiscoveryActivity;
        this.topic = paramLeague;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.openLeaguePage(this.topic.leagueId);
    }
}
