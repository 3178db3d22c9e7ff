/*
 * Drives a follow or unfollow request from the player page: onStart may show a loading dialog,
 * onSuccess records the new follow state and refreshes the page, and onFinish hides the dialog.
 * The follow flag fixed at construction decides which state value is written and whether a success
 * toast appears.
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

class PlayerPageFollowCallback extends HttpCallback {
        final PlayerPageActivity activity;
        /**
         * true for a follow request, false for an unfollow.
         */
        final boolean follow;
        PlayerPageFollowCallback(PlayerPageActivity activity, boolean follow){
            super();
            this.activity = activity;
            this.follow = follow;
        }
        @Override
        public void onFinish() {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isDialogShowing()) {
                this.activity.loadingDialog.dismissLoading();
            }
        }

        @Override
        public void onSuccess(final TaskResult result) {
            try {
                JSONObject jsonObj = new JSONObject(result.content);

                if (jsonObj.optInt("code") == 0) {
                    // Writes 2 after a follow and 3 after an unfollow, before updateFollowState
                    // reads the state.
                    this.activity.playerInfo.state = this.follow ? 2 : 3;
                    if (this.follow) {
                        ToastUtils.getInstance().showToast("关注成功");
                    }
                    this.activity.updateFollowState();
                    // The player data is reloaded after the local state has been updated.
                    this.activity.loadPlayerData();
                    // The broadcast and RESULT_OK tell other screens and the caller that follow
                    // data changed; both happen only on code 0.
                    this.activity.sendBroadcast(new Intent("com.zendezo.action.follow.update"));
                    this.activity.setResult(Activity.RESULT_OK);

                } else {
                    String errmsg = jsonObj.optString("errmsg", this.activity.getResources()
                            .getString(R.string.unknown_reason));
                    ToastUtils.getInstance().showToast(errmsg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart(){
            super.onStart();

            // The loading dialog is shown only when Wi-Fi is not connected; it is created once and
            // then reused, and setCancelable(true) lets the user dismiss it.
            if(!NetworkUtils.isWifiConnected()){
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                }
                activity.loadingDialog.setMessage("请稍候");
                activity.loadingDialog.setCancelable(true);
                activity.loadingDialog.showLoading();
            }
        }
    }
