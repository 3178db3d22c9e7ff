/*
 * Adapter action that asks to remove a member. If hasBit1 holds for the member's role, the removal
 * is refused with a toast. Otherwise a warning dialog opens; its confirm button runs
 * RemoveMemberConfirmListener for the same position, and its other action is null.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.model.TeamInfo;
import com.zendezo.ui.adapter.TeamMemberAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

class RemoveMemberListener implements TeamMemberAdapter.OnItemActionListener {
    final TeamMembersActivity activity;

    RemoveMemberListener(TeamMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(View itemView, int position) {

        boolean isAdmin = TeamInfo.hasBit1(activity.manageMembers.get(position).role);

        if (isAdmin) {
            ToastUtils.getInstance().showToast("创建者不能被移除的呢");
        } else {
            DialogHelper2.showWarningDialog(activity,
                    "你确定将该队员踢出球队吗？",
                    "不",
                    new RemoveMemberConfirmListener(this, position),
                    null);
        }
    }
}
