/*
 * Click handler that ends the owning LeaguePageActivity by calling finish on it, whatever view was
 * clicked.
 */
package com.zendezo.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    CloseClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
