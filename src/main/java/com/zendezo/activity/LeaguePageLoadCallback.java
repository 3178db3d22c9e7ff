/*
 * Handles the reply to a league page load. Code 0 replaces the activity's league with the parsed
 * detail and redraws the page, and other codes toast the server's error text. On a failure, the
 * no-network handling runs and, if it returns false, a connection error is shown. When the request
 * finishes, the loading dialog is dismissed and, for pull-to-refresh loads, the list's refresh
 * indicator is stopped.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.LeagueDetail;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class LeaguePageLoadCallback extends HttpCallback {
    final LeaguePageActivity activity;
    /**
     * True for loads started by pull-to-refresh, which tells onFinish to end the list's refresh
     * state.
     */
    final boolean refresh;

    LeaguePageLoadCallback(LeaguePageActivity activity2, boolean refresh2) {
        activity = activity2;
        refresh = refresh2;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        if (refresh) {
            activity.listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") == 0) {
                LeagueDetail detail = LeagueDetail.fromJson(json.optJSONObject("data"), true);
                // A null parse result keeps the league that was shown before.
                if (detail != null) {
                    activity.league = detail;
                    activity.refreshPageContent();
                }
            }else {
                // If errmsg is missing, the localized unknown-reason text is shown instead.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(TaskResult result) {
        super.onFailure(result);
        if (!activity.handleNoNetwork()) {
            activity.showConnectError();
        }
    }

}
