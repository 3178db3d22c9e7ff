/*
 * Forwards a click on a selector row's checkbox to the adapter's item-click listener, passing the
 * row position captured when the row was bound.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
	final TeamMemberSelectorAdapter adapter;
	final int position;

	CheckBoxClickListener(TeamMemberSelectorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.onItemClickListener.onItemClick(this.position);
	}

}
