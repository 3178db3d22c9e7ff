/*
 * Click handler that reloads the league data by calling requestLeagueData with the refresh flag
 * set to false.
 */
package com.zendezo.activity;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final LeaguePageActivity activity;

    RefreshClickListener2(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.requestLeagueData(false);
    }
}
