/*
 * Calls updateData(true) on each pull; RecommandLoadCallback.onFinish stops the pull indicator
 * when its goUp flag is true.
 */
package com.zendezo.activity;

import android.widget.ListView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pulling the recommended list down reloads it from the server.
 */
class RecommandRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final RecommandFollowActivity activity;

	RecommandRefreshListener(RecommandFollowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.updateData(true);
	}
}
