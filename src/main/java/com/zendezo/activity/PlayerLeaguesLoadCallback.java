/*
 * Handles a leagues response: on code 0 it parses the data object with MatchBoard.parseLeagues
 * into activity.playerData and rebuilds both the ongoing and the ended lists, otherwise it toasts
 * the server message; onFinish only dismisses the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerLeaguesLoadCallback extends HttpCallback {
        final PlayerLeaguesActivity activity;
        PlayerLeaguesLoadCallback(PlayerLeaguesActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void onFinish() {
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {
                    // data is read as an object here, unlike the array read by the follows, goals
                    // and teams callbacks.
                    activity.playerData = MatchBoard.parseLeagues(
                            jsonObj.optJSONObject("data"), activity.zendezoId, true);
                    // Both lists are refreshed only on success, so after an error reply or bad
                    // JSON they keep their previous contents.
                    activity.refreshOngoing();
                    activity.refreshEnded();
                } else {
                    String errmsg = jsonObj.optString("errmsg", activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Throwable e) {
                // Throwable is caught, so an error thrown inside the refresh calls is logged
                // rather than propagated.
                e.printStackTrace();
            }
        }
    }
