/*
 * Handles a fans-list response for the player in activity.zendezoId: on success it stores the list
 * from MatchBoard.parseFans in activity.playerData, and when the request finishes it dismisses the
 * loading dialog and redraws the list.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerFollowsAltLoadCallback extends HttpCallback {
        final PlayerFollowsActivity activity;
        PlayerFollowsAltLoadCallback(PlayerFollowsActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void onFinish() {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
                this.activity.loadingDialog.dismissLoading();
            }
            // refreshList is called here, not in onSuccess, so after a non-zero code it redraws
            // with whatever playerData already held.
            this.activity.refreshList();
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                // optInt gives 0 for a missing code, so only a non-zero code counts as an error;
                // the message falls back to the unknown_reason string when errmsg is absent.
                if (jsonObj.optInt("code") == 0) {
                    this.activity.playerData = MatchBoard.parseFans(jsonObj.optJSONArray("data"), this.activity.zendezoId, true);
                } else {
                    String errmsg = jsonObj.optString("errmsg", this.activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
