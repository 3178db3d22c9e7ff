/*
 * Click handler that calls the league page's toggleFollow each time the bound view is clicked.
 */
package com.zendezo.activity;

import android.view.View;

class LeaguePageRetryClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    LeaguePageRetryClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFollow();
    }
}
