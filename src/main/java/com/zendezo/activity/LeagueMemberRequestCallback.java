/*
 * Handles the reply listing a team's members for the league member chooser. On code 0 it parses
 * the data object into the activity's team for its teamId and calls initEmptyView; on any other
 * code it shows the server's errmsg. onFinish closes the loading dialog whatever the code.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class LeagueMemberRequestCallback extends HttpCallback {
    final ChooseLeagueMemberActivity owner;
    
    LeagueMemberRequestCallback(ChooseLeagueMemberActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog2 != null && owner.loadingDialog2.isDialogShowing()) {
            owner.loadingDialog2.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            
            // optInt returns 0 when code is missing, so a body without a code is treated as
            // success.
            if(respJson.optInt("code") == 0) {
                owner.team = TeamSchedule.parseMembers(respJson.optJSONObject("data"), owner.teamId, true);
                owner.initEmptyView();
            } else {
                // The unknown-reason string is used when errmsg is absent.
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
