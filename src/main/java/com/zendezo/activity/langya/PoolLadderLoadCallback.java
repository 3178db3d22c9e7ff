/*
 * Handles the team list reply for the pool screen: on code 0 the data array is parsed as HomeInfo
 * for the screen's idx and stored in teamData, then refreshTeams runs; other codes toast errmsg.
 * onFinish closes the loading dialog and ends teamList's pull-to-refresh.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.HomeInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PoolLadderLoadCallback extends HttpCallback {
    final LangyaPoolActivity activity;

    PoolLadderLoadCallback(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFinish() {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
            this.activity.loadingDialog.dismissLoading();
        }
        // The null check keeps onFinish from failing when teamList is not set.
        if (this.activity.teamList != null) {
            this.activity.teamList.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject object = new JSONObject(result.content);
            if (object.optInt("code") == 0) {
                HomeInfo data = HomeInfo.fromJsonArray(object.optJSONArray("data"), this.activity.idx, true);
                // A null parse keeps the previous teamData, yet refreshTeams still runs with it.
                if (data != null) {
                    this.activity.teamData = data;
                }
                this.activity.refreshTeams();
                return;
            }
            ToastUtils.getInstance().showToast(object.optString("errmsg", this.activity.getResources().getString(R.string.unknown_reason)));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
