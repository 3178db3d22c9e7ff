/*
 * Receives the league data for DiscoveryActivity. onSuccess parses the data object into a
 * LeagueList and hands it to the activity. onFailure shows the offline or error view, and onFinish
 * ends the pull-to-refresh animation and hides the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.LeagueList;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class DiscoveryInfoCallback extends HttpCallback {
    final DiscoveryActivity activity;

    DiscoveryInfoCallback(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onFinish() {
        if (this.activity.refreshListView != null)
            this.activity.refreshListView.onRefreshComplete();
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            // The code field is not checked here. A missing data object reaches LeagueList.parse
            // as null, because optJSONObject returns null.
            LeagueList localLeagueList = LeagueList.parse(new JSONObject(paramTaskResult.content).optJSONObject("data"), true);
            // A null parse result leaves the previous leagueDataManager and the displayed leagues
            // untouched.
            if (localLeagueList != null) {
                this.activity.leagueDataManager = localLeagueList;
                this.activity.updateLeagueTop();
            }
            return;
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult paramTaskResult) {
        super.onFailure(paramTaskResult);
        // The generic error view is shown only when handleNoNetwork returns false.
        if (!this.activity.handleNoNetwork())
            this.activity.showErrorView();
    }
}
