/*
 * Sends the league follow request when the user confirms the unfollow warning.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * Confirm button of the unfollow warning: sends the follow request with the flag it was built with.
 */
class LeagueUnfollowConfirmListener implements View.OnClickListener {
    final LeaguePageActivity activity;
    final boolean follow;

    LeagueUnfollowConfirmListener(LeaguePageActivity a, boolean follow) {
        activity = a;
        this.follow = follow;
    }

    @Override
    public void onClick(View v) {
        activity.sendFollowRequest(follow);
    }
}
