/*
 * Starts SearchDetailActivity with this section's type as EXTRA_SEARCH_TYPE when the section's
 * more button is tapped.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

/**
 * "More" of a section opens the full result list of that type (same numbering as
 * SearchDetailActivity's search_type).
 */
class SearchDiscoveryMoreClickListener implements View.OnClickListener {
    final SearchDiscoveryActivity activity;
    final int type;

    SearchDiscoveryMoreClickListener(SearchDiscoveryActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchDetailActivity.class);
        intent.putExtra(SearchDetailActivity.EXTRA_SEARCH_TYPE, type);
        // Started with startActivity, so no result comes back to SearchDiscoveryActivity from the
        // full list.
        activity.startActivity(intent);
    }
}
