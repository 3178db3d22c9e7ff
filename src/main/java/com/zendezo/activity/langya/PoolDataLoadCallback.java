/*
 * Handles the pool schedule reply for the pool screen. On code 0 the data is parsed as a Schedule
 * for the screen's idx and the user's id; the first result is kept whole, while later ones only
 * update the current day and poolTeamCounts of the stored schedule. refreshPool runs on each
 * code-0 reply, even when parsing gives null; other codes toast errmsg. onFinish closes the
 * loading dialog and ends raceList's pull-to-refresh.
 */
package com.zendezo.activity.langya;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.Schedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PoolDataLoadCallback extends HttpCallback {
    final LangyaPoolActivity activity;

    PoolDataLoadCallback(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFinish() {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
        if (this.activity.raceList != null) {
            this.activity.raceList.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                Schedule data = Schedule.fromJson(object.optJSONObject("data"), this.activity.idx, BaseApplication.getInstance().getId(), true);
                if (data != null) {
                    if (this.activity.poolData == null) {
                        this.activity.poolData = data;
                    } else {
                        // All other fields of the first Schedule are kept; only these two are
                        // taken from the new reply.
                        this.activity.poolData.setCurrentDay(data.currentDay);
                        this.activity.poolData.poolTeamCounts = data.poolTeamCounts;
                    }
                }
                this.activity.refreshPool();
                return;
            }
            ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
