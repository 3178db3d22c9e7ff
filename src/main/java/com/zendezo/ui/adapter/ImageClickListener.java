/*
 * Forwards a fixed row position to the SelectedPicAdapter's item click listener; the adapter
 * attaches this handler only when that listener is set.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

	final SelectedPicAdapter adapter;
	final int position;

	ImageClickListener(SelectedPicAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		adapter.itemClickListener.onItemClick(position);
	}
}
