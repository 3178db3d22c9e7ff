/*
 * Reports a tap on a selector row's shirt number to the adapter's check listener, passing only the
 * row position captured when the row was bound.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class ShirtNumClickListener implements View.OnClickListener {
	final TeamMemberSelectorAdapter adapter;
	final int position;

	ShirtNumClickListener(TeamMemberSelectorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.onCheckListener.onCheck(this.position);
	}

}
