/*
 * Handles a page of teams for DiscoveryActivity. onSuccess parses the data array into a TeamList,
 * stores it, records where the page ends and asks the activity to redraw. onFailure shows the
 * offline or error view. onFinish ends the refresh, clears the isRefreshing and topicLoadingMore
 * flags and removes the footer that LoadMoreFooterListener added.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamList;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class DiscoveryListCallback extends HttpCallback {
    final DiscoveryActivity activity;

    DiscoveryListCallback(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onFinish() {
        if (this.activity.refreshListView != null) {
            this.activity.refreshListView.onRefreshComplete();
            this.activity.isRefreshing = false;
            if (this.activity.topicFooter != null)
                this.activity.refreshListView.removeFooterView(this.activity.topicFooter);
            // Clearing topicLoadingMore lets the next scroll to the bottom start another team
            // load.
            this.activity.topicLoadingMore = false;
        }
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            JSONObject localJSONObject = new JSONObject(paramTaskResult.content);
            if (localJSONObject.optInt("code") == 0) {
                TeamList localTeamList = TeamList.parse(localJSONObject.optJSONArray("data"), true);
                if (localTeamList != null) {
                    this.activity.teamDataManager = localTeamList;
                    // teamEnd is teamBegin plus the number of teams received; for example,
                    // teamBegin 20 with 10 teams gives 30. An empty page leaves teamEnd equal to
                    // teamBegin, which LoadMoreFooterListener reads as the end of the data once
                    // teamBegin is above 1.
                    if ((this.activity.teamDataManager.getTeams() != null) && (this.activity.teamDataManager.getTeams().size() > 0))
                        this.activity.teamEnd = (this.activity.teamBegin + this.activity.teamDataManager.getTeams().size());
                    else
                        this.activity.teamEnd = this.activity.teamBegin;
                    this.activity.updateTeamList();
                }
            } else {
                // Non-zero code: the server's errmsg is shown, or the unknown-reason text when
                // errmsg is absent.
                String str = this.activity.getResources().getString(R.string.unknown_reason);
                ToastUtils.getInstance().showToast(localJSONObject.optString("errmsg", str));
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult paramTaskResult) {
        super.onFailure(paramTaskResult);
        if (!this.activity.handleNoNetwork())
            this.activity.showErrorView();
    }
}
