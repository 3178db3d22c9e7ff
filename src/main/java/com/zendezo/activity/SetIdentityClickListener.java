/*
 * Opens a list dialog of TeamInfo.getRoleNames() for the member whose action was tapped.
 * RoleSelectListener applies the chosen index, so the name order must match its cases 0 to 3.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.model.TeamInfo;
import com.zendezo.ui.adapter.TeamMemberAdapter;
import com.zendezo.ui.dialog.DialogHelper2;

class SetIdentityClickListener implements TeamMemberAdapter.OnItemActionListener {
    final TeamMembersActivity activity;

    SetIdentityClickListener(TeamMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(View itemView, int position) {
        DialogHelper2.showListDialog(activity, "设置球员身份",
                TeamInfo.getRoleNames(), new RoleSelectListener(this, position));
    }
}
