/*
 * Click handler that calls doFollow with the checked value fixed at construction, so one instance
 * always passes the same value.
 */
package com.zendezo.activity;

import android.view.View;

class TeamPageToggleListener implements View.OnClickListener {
    final TeamPageActivity activity;
    final boolean checked;

    TeamPageToggleListener(TeamPageActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        activity.doFollow(checked);
    }
}
