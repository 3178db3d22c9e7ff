/*
 * Forwards a click on the expanded row's remove action to the adapter's remove listener, with the
 * clicked view and the row position captured at bind time.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class ManagerRemoveClickListener implements View.OnClickListener {
	final TeamMemberAdapter adapter;
	final int position;

	ManagerRemoveClickListener(TeamMemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.onRemoveListener.onItemAction(v, this.position);
	}

}
