/*
 * Opens the player page for a tapped member of TeamMembersActivity, passing the member's userId as
 * qballid. Taps on header rows are skipped, and positions past members, such as a footer row, are
 * ignored.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TeamMembersItemClickListener implements
		AdapterView.OnItemClickListener {

	final TeamMembersActivity activity;
	
	TeamMembersItemClickListener(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= activity.memberListView.getHeaderViewsCount()) {
			position -= activity.memberListView.getHeaderViewsCount();

			if (position >= 0 && position < activity.members.size()) {
				Intent intent = new Intent(activity,
						PlayerPageActivity.class);
				intent.putExtra("qballid", activity.members.get(position).userId);
				activity.startActivity(intent);
			}
		}
	}
}
