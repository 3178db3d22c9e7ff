/*
 * Handles the my-matches HTTP response. On code 0 it parses the data object into a MatchList for
 * userId and stores it as myRaceData, then refreshes the list and the guide; other codes show the
 * server's errmsg as a toast.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchList;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class RaceInfoCallback extends HttpCallback {
    final LangyaRaceActivity activity;

    RaceInfoCallback(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Closes the loading dialog if it is showing and ends the pull-to-refresh state of the
        // my-matches list.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        if (activity.myRaceListView != null) {
            activity.myRaceListView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respObj = new JSONObject(result.content);
            int errCode = respObj.optInt("code");
            if (errCode == 0) {
                MatchList detailInfo = MatchList.fromJson(respObj.optJSONObject("data"),
                        activity.userId, true);
                // A null parse keeps the previous myRaceData, but the list and guide are still
                // refreshed.
                if (detailInfo != null) {
                    activity.myRaceData = detailInfo;
                }
                activity.refreshMyRaceList();
                activity.showGuide();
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
