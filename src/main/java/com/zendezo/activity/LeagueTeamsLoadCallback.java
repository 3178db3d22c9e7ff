/*
 * Handles the reply for a league's teams. On code 0 it rebuilds the activity's leagueData from the
 * team array and refreshes the list; any other code toasts the server's error text. The loading
 * dialog is dismissed when the request ends.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.LeagueSummary;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class LeagueTeamsLoadCallback extends HttpCallback {
    final LeagueTeamsActivity activity;

    LeagueTeamsLoadCallback(LeagueTeamsActivity a) {
        activity = a;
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
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") == 0) {
                JSONObject data = json.optJSONObject("data");
                // A reply with no data object throws here; the catch below logs it, and the list
                // keeps its old content.
                activity.leagueData = LeagueSummary.fromTeamsJson(data.optJSONArray("team"), activity.leagueId, true);
                activity.refreshList();
            }else {
                // If errmsg is missing, the localized unknown-reason text is shown.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
