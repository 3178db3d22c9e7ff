/*
 * onSuccess writes activity.playerData from the parsed follows, and onFinish dismisses the loading
 * dialog and then calls refreshList, so the list shows the newest data the callback stored.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Loads the follow list of the player in activity.zendezoId; the parsed result goes into
 * activity.playerData.
 */
class PlayerFollowsLoadCallback extends HttpCallback {
    final PlayerFollowsActivity activity;
    PlayerFollowsLoadCallback(PlayerFollowsActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onFinish() {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
        // The list is redrawn here rather than after parsing, so an error reply still redraws it
        // using the previous playerData.
        this.activity.refreshList();
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject jsonObj = new JSONObject(result.content);

            // A missing code reads as 0 through optInt and is treated as success; any other value
            // shows errmsg, or unknown_reason when errmsg is absent.
            if (jsonObj.optInt("code") == 0) {
                this.activity.playerData = MatchBoard.parseFollows(jsonObj.optJSONArray("data"), this.activity.zendezoId, true);
            } else {
                String errmsg = jsonObj.optString("errmsg", this.activity.getResources()
                        .getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Exception e) {
            // Parse errors are only logged, leaving playerData unchanged.
            e.printStackTrace();
        }
    }
}
