/*
 * Click handler that closes the league page by finishing the LeaguePageActivity passed in at
 * construction.
 */
package com.zendezo.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    BackClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
