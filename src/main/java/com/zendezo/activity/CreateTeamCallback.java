/*
 * Handles the server reply to a team-creation request from CreateTeamActivity. onSuccess parses
 * the JSON body. On code 0 it shows a success toast, broadcasts the team and message update
 * actions, and then leaves the screen in one of two ways chosen by the activity's goBack flag. The
 * loading dialog is dismissed in a finally block on success and again in onFailure. onFinish
 * clears the activity's submitting flag.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DeviceHelper;

import org.json.JSONObject;

class CreateTeamCallback extends HttpCallback {
    final CreateTeamActivity activity;

    CreateTeamCallback(CreateTeamActivity paramCreateTeamActivity) {
        this.activity = paramCreateTeamActivity;
    }

    @Override
    public void onFinish() {
        // This is the only place in this callback that resets submitting, which lets the form be
        // submitted again.
        this.activity.submitting = false;
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            JSONObject localJSONObject1 = new JSONObject(paramTaskResult.content);
            // optInt returns 0 when "code" is missing, so a reply with no code field is treated as
            // success.
            if (localJSONObject1.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("创建成功");
                this.activity.sendBroadcast(new Intent("com.zendezo.action.team.update"));
                this.activity.sendBroadcast(new Intent("com.zendezo.action.msg.update"));
                JSONObject localJSONObject2 = localJSONObject1.optJSONObject("data");
                // If data is absent, or teamid is missing or empty, the activity just finishes,
                // with no result and no home screen.
                if (localJSONObject2 != null) {
                    String str = localJSONObject2.optString("teamid");
                    if (!TextUtils.isEmpty(str)) {
                        // When goBack is true, RESULT_OK (-1) goes back to the caller. When it is
                        // false, HomeActivity opens in a new task and receives the new teamid as
                        // an extra.
                        if (this.activity.goBack) {
                            this.activity.setResult(-1);
                            this.activity.finish();
                        } else {
                            Intent localIntent = new Intent(this.activity, HomeActivity.class);
                            localIntent.putExtra("teamid", str);
                            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, or FLAG_ACTIVITY_NEW_TASK alone
                            if (DeviceHelper.supportsClearTask())
                                localIntent.addFlags(268468224);
                            else
                                localIntent.addFlags(268435456);
                            this.activity.startActivity(localIntent);
                            this.activity.finishWithoutAnim();
                        }
                    } else
                        this.activity.finish();
                } else
                    this.activity.finish();
            } else {
                // Error path: the server's errmsg is shown, or the localized unknown-reason text
                // when errmsg is absent.
                String reason = BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason);
                ToastUtils.getInstance().showToast(localJSONObject1.optString("errmsg", reason));
            }
            return;

        } catch (Throwable localThrowable) {
            // A parse failure, such as malformed JSON, is only logged, and the finally block below
            // still runs.
            localThrowable.printStackTrace();
            return;
        }
        finally {
            // This runs on every exit from the try, including both returns and the catch, so a
            // successful reply never leaves the dialog up.
            if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
                this.activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onFailure(TaskResult paramTaskResult) {
        // The base failure handling runs first, then the dialog is dismissed. No navigation
        // follows, so the user stays on the form.
        super.onFailure(paramTaskResult);
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }
}
