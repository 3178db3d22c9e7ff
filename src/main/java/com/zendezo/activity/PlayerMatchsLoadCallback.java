/*
 * Handles a matches response: on code 0 it parses the data object into activity.matchData,
 * rebuilds the unfinished and ended lists, and updates the title when the total count has changed;
 * on any other code it toasts the server message, and onFinish only hides the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerMatchsLoadCallback extends HttpCallback {
        final PlayerMatchsActivity activity;
        PlayerMatchsLoadCallback(PlayerMatchsActivity activity){
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
                this.activity.loadingDialog.dismissLoading();
            }
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {
                    this.activity.matchData = MatchBoard.parseMatches(
                            jsonObj.optJSONObject("data"), this.activity.zendezoId, true);
                    // The count check below reads unfinishedMatches and endedMatches after these
                    // two calls, so they must come first.
                    this.activity.refreshUnfinishedList();
                    this.activity.refreshEndedList();

                    // Example: with totalMatchs 5, 3 unfinished and 4 ended give 7, so totalMatchs
                    // becomes 7 and the title is redrawn; if the sum is still 5 the title is left
                    // alone.
                    if(this.activity.totalMatchs != this.activity.unfinishedMatches.size()+this.activity.endedMatches.size()){
                        this.activity.totalMatchs = this.activity.unfinishedMatches.size() + this.activity.endedMatches.size();
                        this.activity.updateTitle();
                    }
                } else {
                    String errmsg = jsonObj.optString("errmsg", this.activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
