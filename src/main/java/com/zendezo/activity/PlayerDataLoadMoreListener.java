/*
 * Decides whether reaching the list end fetches another page of matches. When it does, it adds a
 * footer view and starts the request.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class PlayerDataLoadMoreListener implements PullToRefreshBase.OnLoadMoreListener{
	final PlayerDataActivity activity;
	PlayerDataLoadMoreListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onLoadMore() {
		// Fewer matches than one page means the first load already returned everything.
		if(activity.matches!=null&&activity.matches.size()<activity.pageSize){
			Logger.warn(activity.TAG, "onLastItemVisible, topic no need loading more!");
		}else if(activity.currentPageSize<activity.pageSize){
			ToastUtils.getInstance().showToast("没有更多数据了～");
		}else if(!activity.loadingMore){
			activity.loadingMore=true;
			// The footer is inflated once and reused on later loads.
			if(activity.footerView==null){
				activity.footerView=LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
			}
			activity.listView.addFooterView(activity.footerView);
			activity.loadMoreMatches();
		}
	}
	
}
