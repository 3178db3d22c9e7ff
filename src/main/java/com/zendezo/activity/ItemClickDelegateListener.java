/*
 * Routes a click on any list item to memberLayout.performClick, so every item triggers the member
 * layout's handler, whatever its position.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickDelegateListener implements AdapterView.OnItemClickListener {
    final TeamPageActivity activity;

    ItemClickDelegateListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.memberLayout.performClick();
    }
}
