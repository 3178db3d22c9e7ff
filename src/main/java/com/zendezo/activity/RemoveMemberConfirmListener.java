/*
 * Confirmed removal of a member: deletes index position from both manageMembers and editTeam's
 * member list, which TeamMembersLoadCallback2 fills in the same order, then clears the adapter
 * selection and marks inviteCodeChanged.
 */
package com.zendezo.activity;

import android.view.View;

class RemoveMemberConfirmListener implements View.OnClickListener {
    final RemoveMemberListener removeListener;
    final int position;

    RemoveMemberConfirmListener(RemoveMemberListener removeListener, int position) {
        this.removeListener = removeListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        removeListener.activity.manageMembers.remove(position);
        removeListener.activity.editTeam.getMembers().remove(position);
        removeListener.activity.manageAdapter.setSelectedPosition(-1);
        removeListener.activity.manageAdapter.notifyDataSetChanged();
        removeListener.activity.inviteCodeChanged = true;
    }
}
