/*
 * Opens SetInvidecodeActivity for a result. The activity's requestSaveInviteCode serves as the
 * request code, so that result can be told apart when it returns.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

class TeamMembersInviteClickListener implements View.OnClickListener {

	final TeamMembersActivity activity;

	TeamMembersInviteClickListener(TeamMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
				SetInvidecodeActivity.class);
		activity.startActivityForResult(intent, activity.requestSaveInviteCode);
	}
}
