/*
 * Applies the role chosen from the identity list to the member at position. Choices 0, 1 and 2
 * first call markRemoved, markBanned or markAdminChanged and then set role 20, 24 or 18; choice 3
 * only sets 16.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.TeamInfo;

class RoleSelectListener implements AdapterView.OnItemClickListener {
    final SetIdentityClickListener clickListener;
    final int position;

    RoleSelectListener(SetIdentityClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // This is read before the role is overwritten below. If hasBit1 held, 1 is added back
        // afterwards, so choice 2 for such a member gives 18 + 1 = 19.
        boolean isAdmin = TeamInfo.hasBit1(clickListener.activity.manageMembers.get(position).role);

        if (which == 0) {
            clickListener.activity.markRemoved(position);
            clickListener.activity.manageMembers.get(position).role = 20;
        } else if (which == 1) {
            clickListener.activity.markBanned(position);
            clickListener.activity.manageMembers.get(position).role = 24;
        } else if (which == 2) {
            clickListener.activity.markAdminChanged(position);
            clickListener.activity.manageMembers.get(position).role = 18;
        } else if (which == 3) {
            clickListener.activity.manageMembers.get(position).role = 16;
        }

        if (isAdmin) {
            // 保留创建者标记
            clickListener.activity.manageMembers.get(position).role += 1;
        }

        clickListener.activity.manageAdapter.notifyDataSetChanged();
        clickListener.activity.inviteCodeChanged = true;
    }
}
