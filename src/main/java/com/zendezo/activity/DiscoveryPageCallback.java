/*
 * Handles a page of stadiums for DiscoveryActivity, in the same way as the team callback.
 * onSuccess parses the data array into a StadiumList and computes stadiumEnd. onFailure shows the
 * offline or error view. onFinish clears isStadiumLoading and stadiumLoadingMore and removes the
 * footer that LoadMoreListener added.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.StadiumList;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class DiscoveryPageCallback extends HttpCallback {
    final DiscoveryActivity activity;

    DiscoveryPageCallback(DiscoveryActivity paramDiscoveryActivity) {
        this.activity = paramDiscoveryActivity;
    }

    @Override
    public void onFinish() {
        if (this.activity.refreshListView != null) {
            this.activity.refreshListView.onRefreshComplete();
            this.activity.isStadiumLoading = false;
            if (this.activity.stadiumFooter != null)
                this.activity.refreshListView.removeFooterView(this.activity.stadiumFooter);
            // Resetting stadiumLoadingMore lets the next bottom scroll trigger loadStadiums again.
            this.activity.stadiumLoadingMore = false;
        }
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            // No code check is made here. A missing data array reaches StadiumList.parse as null.
            StadiumList localStadiumList = StadiumList.parse(new JSONObject(paramTaskResult.content).optJSONArray("data"), true);
            if (localStadiumList != null) {
                this.activity.stadiumDataManager = localStadiumList;
                // stadiumEnd is stadiumBegin plus the stadiums received, e.g. 0 + 15 = 15. An
                // empty or missing list sets it equal to stadiumBegin, which LoadMoreListener
                // treats as the end of the data when stadiumBegin is above 1.
                if ((this.activity.stadiumDataManager.getStadiums() != null) && (this.activity.stadiumDataManager.getStadiums().size() > 0))
                    this.activity.stadiumEnd = (this.activity.stadiumBegin + this.activity.stadiumDataManager.getStadiums().size());
                else
                    this.activity.stadiumEnd = this.activity.stadiumBegin;
                this.activity.updateStadiumList();
            }
            return;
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
