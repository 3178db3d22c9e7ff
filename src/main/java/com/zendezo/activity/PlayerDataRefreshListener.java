/*
 * Pull-to-refresh handler that reloads the player's data through the activity; the refresh view
 * argument is unused.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PlayerDataRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final PlayerDataActivity activity;
	PlayerDataRefreshListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.requestData();
	}
	
}
