/*
 * Opens SearchDetailActivity with search type 2 and EXTRA_SHOW_FIELD_DETAIL false, expecting a
 * result back.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the full venue result list in pick mode; its pick comes back through onActivityResult.
 */
class SearchFieldMoreClickListener implements View.OnClickListener {
    final SearchFieldActivity activity;

    SearchFieldMoreClickListener(SearchFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchDetailActivity.class);
        intent.putExtra(SearchDetailActivity.EXTRA_SEARCH_TYPE, 2);
        intent.putExtra(SearchDetailActivity.EXTRA_SHOW_FIELD_DETAIL, false);
        // Request code 0 is passed; startActivityForResult delivers the pick's intent back to this
        // activity.
        activity.startActivityForResult(intent, 0);
    }
}
