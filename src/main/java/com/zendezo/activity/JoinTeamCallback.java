/*
 * Handles the reply to a join-team request from TeamPageActivity. With joinType 1 it shows a
 * welcome dialog, reloads the team page and broadcasts team, me and msg updates. Any other type
 * shows an "application sent" dialog and does not refresh. Each success dialog is closed after
 * 2000 ms by a task kept in activity.pendingRunnable, and onFinish hides the loading dialog.
 */
package com.zendezo.activity;

import android.app.Dialog;
import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class JoinTeamCallback extends HttpCallback {
    final TeamPageActivity activity;
    /**
     * A value of 1 selects the direct-join path; any other value is treated as a request that
     * waits for approval.
     */
    final int joinType;

    JoinTeamCallback(TeamPageActivity activity, int joinType) {
        this.activity = activity;
        this.joinType = joinType;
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
            if (code == 0) {// 加入球队成功
                // The loading dialog is closed before the success dialog appears; the
                // isDialogShowing check makes this a no-op if onFinish has already run.
                if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                    activity.loadingDialog.dismissLoading();
                }
                if (joinType == 1) {
                    Dialog dialog = DialogHelper2.showSuccessDialog(activity, "欢迎加入球队！", null);
                    if (dialog != null) {
                        // Removes an earlier dismiss task still queued on the main handler, so a
                        // second success within 2000 ms does not leave an older task that would
                        // null out the newer pendingRunnable first.
                        if (activity.pendingRunnable != null) {
                            MainThreadHandler.getMainHandler().removeCallbacks(activity.pendingRunnable);
                        }
                        activity.pendingRunnable = new DismissWelcomeTask(this, dialog);
                        MainThreadHandler.getMainHandler().postDelayed(activity.pendingRunnable, 2000);
                    }
                    activity.requestTeamPage();
                    activity.sendBroadcast(new Intent("com.zendezo.action.team.update"));
                    activity.sendBroadcast(new Intent("com.zendezo.action.me.update"));
                    activity.sendBroadcast(new Intent("com.zendezo.action.msg.update"));
                } else {
                    Dialog dialog = DialogHelper2.showSuccessDialog(activity, "申请已发送", "请耐心等待管理员验证");
                    if (dialog != null) {
                        if (activity.pendingRunnable != null) {
                            MainThreadHandler.getMainHandler().removeCallbacks(activity.pendingRunnable);
                        }
                        activity.pendingRunnable = new DismissApplySentTask(this, dialog);
                        MainThreadHandler.getMainHandler().postDelayed(activity.pendingRunnable, 2000);
                    }
                }
            } else {// 加入球队失败
                String errmsg = root.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
