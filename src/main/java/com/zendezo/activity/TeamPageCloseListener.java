/*
 * Click handler that calls finish on TeamPageActivity for any click on its view.
 */
package com.zendezo.activity;

import android.view.View;

class TeamPageCloseListener implements View.OnClickListener {
    final TeamPageActivity activity;

    TeamPageCloseListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
