/*
 * Click handler that closes TeamPageActivity by calling finish, whatever view was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TeamPageBackListener implements View.OnClickListener {
    final TeamPageActivity activity;

    TeamPageBackListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
