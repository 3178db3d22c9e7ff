/*
 * Handles a player profile response: on code 0 it parses data into a UserProfile, stores it in
 * activity.playerInfo and redraws the page; on failure it shows either the offline view or the
 * connection-error view. onFinish hides the loading dialog and ends the pull-to-refresh state.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.UserProfile;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerPageLoadCallback extends HttpCallback {
        final PlayerPageActivity activity;
        PlayerPageLoadCallback(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onFinish() {
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissLoading();
            }

            // The null check lets this run even when the pull-to-refresh scroll view is not set.
            if (activity.pullRefreshScrollView != null) {
                activity.pullRefreshScrollView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {

                    UserProfile resultObj = UserProfile.fromJson(
                            jsonObj.optJSONObject("data"), true);

                    // A null parse result keeps the old playerInfo and views, and no toast is
                    // shown in that case.
                    if (resultObj != null) {
                        activity.playerInfo = resultObj;
                        activity.refreshViews();
                    }
                } else {
                    String errmsg = jsonObj.optString("errmsg", activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(TaskResult result) {
            super.onFailure(result);

            // The connection-error view appears only when showNoNetworkIfOffline returns false.
            if (!activity.showNoNetworkIfOffline()) {
                activity.showErrConnectView();
            }
        }
    }
