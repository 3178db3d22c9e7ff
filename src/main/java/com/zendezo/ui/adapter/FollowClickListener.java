/*
 * Forwards a click on a recommendation row's follow button to the adapter's listener, carrying the
 * row position captured at bind time.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class FollowClickListener implements View.OnClickListener {
	
	final RecommendAdapter adapter;
	final int position;
	
	FollowClickListener(RecommendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onFollowClick(position);
	}
	
}
