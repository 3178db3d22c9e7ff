/*
 * Runs the loading dialog and applies the result of a follow or unfollow request on a league page.
 * onStart shows a cancelable wait dialog when Wi-Fi is off, and onFinish dismisses it if it is
 * showing. onSuccess reads the server code. On code 0, followState changes only when it is the
 * opposite of the request, and the button and league data are refreshed. Any other code shows
 * errmsg, or the unknown_reason text when errmsg is absent.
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

/**
 * Applies the result of a follow or unfollow request to the league page.
 */
class LeagueFollowCallback extends HttpCallback {
    final boolean follow;
    final LeaguePageActivity activity;

    LeagueFollowCallback(LeaguePageActivity a, boolean b) {
        activity = a;
        follow = b;
    }

    @Override
    public void onFinish() {
        // The check is needed because on Wi-Fi no dialog was shown, and the dialog may never have
        // been created.
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            // Content that is not valid JSON throws and is only printed, so the page is left as it
            // was.
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") == 0) {                
                // The local state changes only when it differs from the request, so a repeated
                // request does not flip it back.
                if (activity.league.followState == 0 && follow) {
                    activity.league.followState = 1;
                    ToastUtils.getInstance().showToast("关注成功");
                    activity.updateFollowButton();
                    // Loads the league again so the counts on the page match the server.
                    activity.requestLeagueData(false);
                }else if (activity.league.followState == 1 && !follow) {
                    // Unfollow shows no toast, unlike follow.
                    activity.league.followState = 0;
                    activity.updateFollowButton();
                    activity.requestLeagueData(false);
                }
                // The broadcast and the OK result are sent on any code 0, even if the state did
                // not change.
                activity.sendBroadcast(new Intent("com.zendezo.action.follow.update"));
                activity.setResult(Activity.RESULT_OK);
            }else {
                // When the server omits errmsg, the unknown_reason string is shown instead.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The wait dialog is shown only when Wi-Fi is not connected.
        if (!NetworkUtils.isWifiConnected()) {
            // One dialog instance is created once and reused for later requests.
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }
            activity.loadingDialog.setMessage("请稍候");
            activity.loadingDialog.setCancelable(true);
            activity.loadingDialog.showLoading();
        }
    }
}
