/*
 * On every scroll, shows the pinned top season bar once the in-list season layout has moved above
 * the top of the list, and hides it otherwise.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AbsListView;

class PlayerDataScrollListener implements AbsListView.OnScrollListener {
	final PlayerDataActivity activity;
	PlayerDataScrollListener(PlayerDataActivity activity){
		this.activity=activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A negative top means the layout has scrolled partly out of view.
		if(activity.seasonLayout.getTop()<0){
			activity.topSeasonLayout.setVisibility(View.VISIBLE);
		}else{
			activity.topSeasonLayout.setVisibility(View.GONE);
		}
	}	
}
