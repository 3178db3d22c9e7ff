/*
 * Handles the member-list reply for TeamMembersActivity. It parses the data into activity.team.
 * For a role where isPositive holds, it rebuilds the editable copy editTeam, the manageMembers
 * list shown by the adapter and the invite code text. refreshMembers runs after every code 0
 * reply, and onFinish hides the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamMembersLoadCallback2 extends HttpCallback {
    final TeamMembersActivity activity;

    TeamMembersLoadCallback2(TeamMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject root = new JSONObject(result.content);
            int code = root.optInt("code");
            if (code == 0) {
                JSONObject data = root.optJSONObject("data");
                activity.team = TeamSchedule.parseMembers(data, activity.teamId, true);
                // Update member list
                if (TeamInfo.isPositive(activity.role) && activity.team != null && activity.team.getMembers() != null) {
                    // Clearing first keeps a reload from duplicating rows. The list is filled from
                    // editTeam in the same order, which lets RemoveMemberConfirmListener remove
                    // one index from both lists.
                    activity.manageMembers.clear();
                    activity.editTeam = activity.team.copy();
                    activity.manageMembers.addAll(activity.editTeam.getMembers());
                    // A null adapter is skipped; the list still holds the new members.
                    if (activity.manageAdapter != null) {
                        activity.manageAdapter.notifyDataSetChanged();
                    }
                    // Update invite code
                    if (activity.editTeam.inviteCode != null) {
                        activity.inviteCodeView.setText(activity.editTeam.inviteCode);
                    }
                }
                activity.refreshMembers();
            } else {
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
