/*
 * Loads the teams the current user manages. On code 0 it parses the data array into the activity's
 * teamStore, using the application's user id; on any other code it shows errmsg. onFinish closes
 * the loading dialog and then starts the activity's refresh. Because the refresh sits in onFinish
 * rather than onSuccess, it does not depend on the code or on parsing succeeding.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class ManageTeamRequestCallback extends HttpCallback {
    final ChooseManageTeamActivity owner;
    
    ManageTeamRequestCallback(ChooseManageTeamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog != null && owner.loadingDialog.isDialogShowing()) {
            owner.loadingDialog.dismissLoading();
        }
        
        // Runs after every request, so refreshTeams (through access$1300) must cope with an unset or stale teamStore.
        ChooseManageTeamActivity.access$1300(owner);
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            
            // A missing code reads as 0 through optInt.
            if(respJson.optInt("code") == 0) {
                // If parsing throws, teamStore keeps its earlier value, and the refresh in
                // onFinish shows that.
                owner.teamStore = MatchBoard.parseTeams(respJson.optJSONArray("data"), BaseApplication.getInstance().getId(), true);
                
            } else {
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
