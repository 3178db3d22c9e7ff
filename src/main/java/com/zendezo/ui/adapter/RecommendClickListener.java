/*
 * Forwards a click on a banner photo to the pager adapter's item listener with the stored
 * position, passing null parent and view and an id of 0.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class RecommendClickListener implements View.OnClickListener{
	final RecommendPagerAdapter adapter;
	final int position;

	RecommendClickListener(final RecommendPagerAdapter adapter,final int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		adapter.itemClickListener.onItemClick(null, null, position, 0);
	}
}
