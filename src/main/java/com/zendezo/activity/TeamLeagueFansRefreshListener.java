/*
 * Pull-to-refresh handler for TeamLeagueFansActivity. It sets isRefreshing, which suspends
 * load-more, resets pageEnd to 0, and requests the data again with refresh true.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TeamLeagueFansRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	final TeamLeagueFansActivity activity;
	
	TeamLeagueFansRefreshListener(TeamLeagueFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.isRefreshing = true;
		activity.pageEnd = 0;
		activity.requestFans(true);
	}
}
