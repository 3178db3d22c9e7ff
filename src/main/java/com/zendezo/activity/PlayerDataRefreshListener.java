package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh reloads all player data.
 */
class PlayerDataRefreshListener implements PullToRefreshBase.e<ListView> {
	final PlayerDataActivity activity;
	PlayerDataRefreshListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		activity.requestData();
	}
	
}
