/*
 * Handles the all-matches HTTP response. On code 0 it parses the data array into a MatchList,
 * stores it as allRaceData and refreshes the list; other codes show the server's errmsg as a
 * toast.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchList;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class RaceListCallback extends HttpCallback {
    final LangyaRaceActivity activity;

    RaceListCallback(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Closes the loading dialog if it is showing and ends the pull-to-refresh state of the
        // all-matches list.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        if (activity.allRaceListView != null) {
            activity.allRaceListView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respObj = new JSONObject(result.content);
            int errCode = respObj.optInt("code");
            if (errCode == 0) {
                MatchList detailInfo = MatchList.fromJsonArray(respObj.optJSONArray("data"),
                        true);
                // A null parse keeps the previous allRaceData, but refreshAllRace still runs.
                if (detailInfo != null) {
                    activity.allRaceData = detailInfo;
                }
                activity.refreshAllRace();
            } else {
                // If errmsg is missing, the unknown_reason string is shown instead.
                String errmsg = respObj.optString("errmsg", activity.getResources().getString
                        (R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
