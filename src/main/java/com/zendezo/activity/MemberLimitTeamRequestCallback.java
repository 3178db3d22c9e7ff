/*
 * Loads the user's teams for the member-limit team chooser. On code 0 it parses the data array
 * into teamData with the application's user id; on any other code it shows errmsg. refreshData
 * runs in a finally block after a reply and again in onFailure after the base handling. So the
 * list is redrawn on success, on error codes, on parse exceptions and on failed requests.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class MemberLimitTeamRequestCallback extends HttpCallback {
    final ChooseMemberLimitTeamActivity owner;
    
    MemberLimitTeamRequestCallback(ChooseMemberLimitTeamActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            if(respJson.optInt("code") == 0) {
                // 拿到队伍信息
                owner.teamData = MatchBoard.parseTeams(respJson.optJSONArray("data"), BaseApplication.getInstance().getId(), true);
                
            } else {
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.refreshData();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        // The base failure handling runs first, then the list is redrawn from the current
        // teamData.
        super.onFailure(result);
        
        owner.refreshData();
    }
}
