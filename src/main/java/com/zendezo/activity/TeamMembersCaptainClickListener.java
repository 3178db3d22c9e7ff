/*
 * Toggles a single selection in TeamMembersActivity's manage list. Positions are shifted by the
 * header count first. For example, with one header, tapping raw row 3 selects 2, and tapping it
 * again sets -1.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class TeamMembersCaptainClickListener implements
		AdapterView.OnItemClickListener {

	final TeamMembersActivity activity;
	
	TeamMembersCaptainClickListener(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int selectedPosition = activity.manageAdapter.getSelectedPosition();
		position -= activity.manageListView.getHeaderViewsCount();

		if (selectedPosition == position) {
			activity.manageAdapter.setSelectedPosition(-1);
		} else {
			activity.manageAdapter.setSelectedPosition(position);
		}
	}
}
