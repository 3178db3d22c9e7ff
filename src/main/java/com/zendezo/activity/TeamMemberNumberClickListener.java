/*
 * Lets members edit their own jersey number. The edit dialog opens only when the tapped member's
 * userId equals the logged-in id from BaseApplication, and its input goes to a
 * TeamNumberInputCallback bound to this row. Taps on other members' rows do nothing.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.BaseApplication;
import com.zendezo.log.Logger;
import com.zendezo.ui.adapter.TeamMemberAdapter;
import com.zendezo.ui.dialog.DialogHelper2;

class TeamMemberNumberClickListener implements TeamMemberAdapter.OnItemActionListener {

	final TeamMembersActivity activity;
	
	TeamMemberNumberClickListener(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAction(View view, final int position) {
		Logger.log("testid", BaseApplication.getInstance().getId());
		Logger.log("testposid", activity.members.get(position).userId);
		// equals is called on the member's userId, so that id must be non-null.
		if (activity.members.get(position).userId.equals(BaseApplication.getInstance().getId())) {
			DialogHelper2.showEditDialog(activity,
					"修改队员队服号码", null,
					3,
					3, new TeamNumberInputCallback(this, position));
		}
	}
}
