/*
 * Loads the opponent list. A code 0 reply is parsed into teamData using the activity's zendezoId.
 * Any other code shows the errmsg toast. Redrawing is left to onFinish, after the loading dialog
 * closes.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Loads opponents from the follows of zendezoId. onFinish refreshes after success and after failure.
 */
class OpponentRequestCallback extends HttpCallback {
    final ChooseOpponentActivity owner;
    
    OpponentRequestCallback(ChooseOpponentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog != null && owner.loadingDialog.isDialogShowing()) {
            owner.loadingDialog.dismissLoading();
        }
        
        // With refreshData here, an error code or a parse failure redraws whatever teamData held
        // before.
        owner.refreshData();
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            // A reply without a code field reads as 0 through optInt and is parsed as success.
            if(respJson.optInt("code") == 0) {
                // 拿到队伍信息
                owner.teamData = MatchBoard.parseFollows(respJson.optJSONArray("data"), owner.zendezoId, true);
                
            } else {
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
