/*
 * Opens the league page for a tapped row of DiscoveryActivity's league list.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;


class DiscoveryTopicItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoveryActivity activity;

    DiscoveryTopicItemClickListener(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position minus the header rows gives the leagueList index; for example, position 1
        // with one header is index 0. Taps on header or footer rows fall out of range and return
        // early.
        int i = paramInt - this.activity.refreshListView.getHeaderViewsCount();
        if ((i < 0) || (i >= this.activity.leagueList.size()))
            return;
        this.activity.openLeaguePage(this.activity.leagueList.get(i).leagueId);
    }
}
