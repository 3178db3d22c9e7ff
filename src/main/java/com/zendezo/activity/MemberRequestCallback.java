/*
 * Loads a team's members for the member chooser. On code 0 it parses the data object for the
 * activity's teamId into teamData and refreshes the members list; on any other code it shows
 * errmsg. onFinish only closes the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class MemberRequestCallback extends HttpCallback {
    final ChooseMemberActivity owner;
    
    MemberRequestCallback(ChooseMemberActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog != null && owner.loadingDialog.isDialogShowing()) {
            owner.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            
            if(respJson.optInt("code") == 0) {
                // 拿到队员信息
                owner.teamData = TeamSchedule.parseMembers(respJson.optJSONObject("data"), owner.teamId, true);
                
                // The refresh runs only here, so an error code or a parse failure leaves the list
                // as it was.
                owner.refreshMembers();
            } else {
                // The unknown-reason string is used when errmsg is missing.
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
