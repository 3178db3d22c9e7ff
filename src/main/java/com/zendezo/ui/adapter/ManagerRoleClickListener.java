/*
 * Forwards a click on the expanded row's role action to the adapter's role listener, with the
 * clicked view and the row position captured at bind time.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class ManagerRoleClickListener implements View.OnClickListener {
	final TeamMemberAdapter adapter;
	final int position;

	ManagerRoleClickListener(TeamMemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.onRoleListener.onItemAction(v, this.position);
	}

}
