/*
 * Starts the next page request when TeamLeagueFansActivity's list reaches its end, but not while a
 * pull-to-refresh is running.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class TeamLeagueFansLoadMoreListener implements
		PullToRefreshBase.OnLoadMoreListener {

	final TeamLeagueFansActivity activity;
	
	TeamLeagueFansLoadMoreListener(TeamLeagueFansActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onLoadMore() {
		if (!activity.isRefreshing) {
			// An empty later page left pageEnd equal to pageStart, so there is nothing more to
			// fetch.
			if (activity.pageEnd == activity.pageStart && activity.pageStart > 1) {
				ToastUtils.getInstance().showToast("没有更多数据了");
			} else if (activity.pageEnd >= activity.pageStart + activity.pageSize && !activity.loadFinished) {
				activity.loadFinished = true;
				if (activity.placeholderView == null) {
					// The footer view is inflated once and reused for later loads.
					activity.placeholderView = LayoutInflater.from(
							activity).inflate(
							R.layout.pull_to_refresh_footer, null);
				}
				
				activity.listView.addFooterView(activity.placeholderView);
				activity.requestFans(false);
			}
		}
	}
}
