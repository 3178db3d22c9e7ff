/*
 * Handles a follow or unfollow request for the team page. onStart shows a cancelable loading
 * dialog only when not on Wi-Fi, creating it on first use, and onFinish hides it. On success
 * onSuccess updates the cached followState, rebinds the button, reloads the page and broadcasts a
 * follow update; a non-zero code becomes an errmsg toast.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.NetworkUtils;

import org.json.JSONObject;

class FollowCallback2 extends HttpCallback {
    final TeamPageActivity activity;
    /**
     * True for a follow request and false for unfollow; it is compared with the current
     * followState to decide whether the local state flips.
     */
    final boolean follow;

    FollowCallback2(TeamPageActivity activity, boolean follow) {
        this.activity = activity;
        this.follow = follow;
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
            JSONObject root = new JSONObject(result.content);
            int code = root.optInt("code");
            if (code == 0) {// 关注状态改变
                // The state flips only on the matching transition: followState 0 with follow true
                // becomes 1, and 1 with follow false becomes 0. Any other pair, such as 1 with
                // follow true, leaves the state and views unchanged but still broadcasts and sets
                // RESULT_OK.
                if (activity.mTeamPage.followState == 0 && follow) {
                    activity.mTeamPage.followState = 1;
                    ToastUtils.getInstance().showToast("关注成功");
                    activity.bindFollowState();
                    activity.requestTeamPage();
                } else if (activity.mTeamPage.followState == 1 && !follow) {
                    activity.mTeamPage.followState = 0;
                    activity.bindFollowState();
                    activity.requestTeamPage();
                }
                activity.sendBroadcast(new Intent("com.zendezo.action.follow.update"));
                activity.setResult(Activity.RESULT_OK);
            } else {// 关注明细失败
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isWifiConnected()) {
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }
            activity.loadingDialog.setMessage("请稍候");
            activity.loadingDialog.setCancelable(true);
            activity.loadingDialog.showLoading();
        }
    }
}
