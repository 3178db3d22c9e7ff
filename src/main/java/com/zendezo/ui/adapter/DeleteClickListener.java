/*
 * Click handler bound to one row of a SelectedPicAdapter: it removes that row's item through the
 * adapter, then reports the same position to the adapter's delete listener if one is set.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final SelectedPicAdapter adapter;
	final int position;

	DeleteClickListener(SelectedPicAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		adapter.removeItem(this.position);

		if (adapter.deleteListener != null)
			adapter.deleteListener.onDelete(position);
	}
}
