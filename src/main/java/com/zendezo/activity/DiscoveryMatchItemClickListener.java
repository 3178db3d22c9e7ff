/*
 * Opens the team page for a tapped row of DiscoveryActivity's team list.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;


class DiscoveryMatchItemClickListener implements AdapterView.OnItemClickListener
{
    final DiscoveryActivity activity;

    DiscoveryMatchItemClickListener(DiscoveryActivity paramDiscoveryActivity)
    {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // Header rows are subtracted to index teamList. A tap on a header or on the footer falls
        // outside 0 to size-1 and is ignored.
        int i = paramInt - this.activity.refreshListView.getHeaderViewsCount();
        if ((this.activity.teamList.size() > i) && (i >= 0))
        {
            this.activity.openTeamPage(this.activity.teamList.get(i).teamId);
        }
    }
}
