/*
 * Click handler that calls the league page's openMemberCheck on every click, whatever view was
 * tapped.
 */
package com.zendezo.activity;

import android.view.View;

class LeaguePageMenuClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    LeaguePageMenuClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View arg0) {
        activity.openMemberCheck();
    }
}
