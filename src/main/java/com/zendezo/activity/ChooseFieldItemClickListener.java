/*
 * Forwards taps in the nearby-field list to selectItem, passing an index into nearbyFields.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class ChooseFieldItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChooseFieldActivity activity;
    
    ChooseFieldItemClickListener(ChooseFieldActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted first, so with one header a tap at position 1 selects index
        // 0; header and footer taps fall outside the range and are ignored.
        position -= activity.locationListView.getHeaderViewsCount();
        if (position >= 0 && position < activity.nearbyFields.size()) {
            activity.selectItem(position);
        }
    }
}
