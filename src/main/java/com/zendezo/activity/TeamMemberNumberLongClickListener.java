/*
 * On a long-press, opens the jersey-number edit dialog for any member row of TeamMembersActivity,
 * with no ownership check. The input goes to a MemberNumberListener bound to that position.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.adapter.TeamMemberAdapter;
import com.zendezo.ui.dialog.DialogHelper2;

class TeamMemberNumberLongClickListener implements TeamMemberAdapter.OnItemActionListener {

	final TeamMembersActivity activity;
	
	TeamMemberNumberLongClickListener(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAction(View view, final int position) {
		DialogHelper2.showEditDialog(activity,
				"修改队员队服号码", null,
				3,
				3, new MemberNumberListener(this, position));
	}
}
