/*
 * Opens the field detail page for a tapped row in DiscoveryActivity's stadium list.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;


class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoveryActivity activity;

    DiscoveryItemClickListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // List positions count the pull-to-refresh header rows first. For example, with one
        // header, position 3 maps to stadiumList index 2.
        int i = paramInt - this.activity.refreshListView.getHeaderViewsCount();
        // Taps on a header give a negative index, and taps on the load-more footer give an index
        // past the end; both are ignored.
        if ((this.activity.stadiumList.size() > i) && (i >= 0)){
                this.activity.openFieldDetail(this.activity.stadiumList.get(i));
        }
    }
}
