/*
 * Handles an HTTP reply for FrameTeam. onFinish closes the loading dialog if it is showing. On
 * success, a code of 0 stores teamName in the default team's fieldCover and refreshes the view;
 * any other code shows errmsg, or the unknown_reason string when errmsg is absent.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamUpdateCallback extends HttpCallback {
    final FrameTeam team;
    final String    teamName;

    TeamUpdateCallback(FrameTeam team, String teamName) {
        this.team = team;
        this.teamName = teamName;
    }

    @Override
    public void onFinish() {
        if (team.loadingDialog != null && team.loadingDialog.isDialogShowing()) {
            team.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt returns 0 when code is missing, so a reply without a code counts as success.
            if (json.optInt("code") == 0) {
                team.teamData.getDefaultTeam().fieldCover = teamName;
                team.refreshView();
            } else {
                String reason = json.optString("errmsg", team.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(reason);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
