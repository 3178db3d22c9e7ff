/*
 * Handles the team page reply. onSuccess parses the data into a TeamInfo, stores it as mTeamPage
 * and refreshes the views. onFailure shows the no-network view or, if that method returns false,
 * the error view. onFinish hides the loading dialog and ends the pull-to-refresh state.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamPageLoadCallback extends HttpCallback {
    final TeamPageActivity activity;

    TeamPageLoadCallback(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        // Ends the refresh state started by a pull, which TeamPageRefreshListener turns into
        // requestTeamPage.
        if (activity.scrollView != null) {
            activity.scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject root = new JSONObject(result.content);
            int code = root.optInt("code");
            if (code == 0) {// 获取成功
                TeamInfo teamPage = TeamInfo.parse(root.optJSONObject("data"), true);
                // A null parse keeps the previous mTeamPage and views, so a bad payload does not
                // blank the page.
                if (teamPage != null) {
                    activity.mTeamPage = teamPage;
                    activity.refreshViews();
                }
            } else {// 获取明细失败
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (!activity.showNoNetworkViewIfOffline()) {
            activity.showErrorView();
        }
    }
}
