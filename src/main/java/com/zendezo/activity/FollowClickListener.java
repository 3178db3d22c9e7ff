/*
 * Click handler that passes a follow flag, fixed at construction, to the league page's
 * sendFollowRequest on every click.
 */
package com.zendezo.activity;

import android.view.View;

class FollowClickListener implements View.OnClickListener {
    final boolean follow;
    final LeaguePageActivity activity;

    FollowClickListener(LeaguePageActivity a, boolean f) {
        activity = a;
        follow = f;
    }

    @Override
    public void onClick(View v) {
        activity.sendFollowRequest(follow);
    }
}
