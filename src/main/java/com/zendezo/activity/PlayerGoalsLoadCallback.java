/*
 * Handles a goals-list response for activity.zendezoId: the parser is picked by activity.listType,
 * the result goes into activity.playerData, and when the request finishes the loading dialog is
 * dismissed and the list redrawn.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

// http load callback
class PlayerGoalsLoadCallback extends HttpCallback {
        final PlayerGoalsActivity activity;
        PlayerGoalsLoadCallback(PlayerGoalsActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void onFinish() {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
                this.activity.loadingDialog.dismissLoading();
            }
            // Redrawing in onFinish means an error reply still refreshes the list, with playerData
            // left as it was.
            this.activity.refreshList();
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {
                    // listType 1 uses parseGoals; any other value, such as 0 or 2, parses the same
                    // data array with parseGoalEvents.
                    if(this.activity.listType==1){
                        this.activity.playerData = MatchBoard.parseGoals(jsonObj.optJSONArray("data"), this.activity.zendezoId, true);
                    } else {
                        this.activity.playerData = MatchBoard.parseGoalEvents(jsonObj.optJSONArray("data"), this.activity.zendezoId, true);
                    }
                } else {
                    // Non-zero codes show the server errmsg, or the unknown_reason string when
                    // errmsg is missing.
                    String errmsg = jsonObj.optString("errmsg", this.activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Exception e) {
                // Bad JSON is only logged and playerData keeps its old value.
                e.printStackTrace();
            }
        }
    }
