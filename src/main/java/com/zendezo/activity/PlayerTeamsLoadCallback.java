/*
 * Handles a teams response for activity.playerId: on code 0 it stores the output of
 * MatchBoard.parseTeams in activity.teamData, otherwise it toasts the server message; onFinish
 * hides the loading dialog and refreshes the empty state.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerTeamsLoadCallback extends HttpCallback {
        final PlayerTeamsActivity activity;
        PlayerTeamsLoadCallback(PlayerTeamsActivity activity){
            super();
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }
            // The empty state is refreshed here, so an error reply still updates it from the
            // existing teamData.
            activity.refreshEmptyState();
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {
                    // The parser is given activity.playerId, while the follows, goals and leagues
                    // callbacks pass zendezoId.
                    activity.teamData = MatchBoard.parseTeams(jsonObj.optJSONArray("data"), activity.playerId, true);
                } else {
                    String errmsg = jsonObj.optString("errmsg", activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Exception e) {
                // Bad JSON is only logged and teamData keeps its old value.
                e.printStackTrace();
            }
        }
    }
