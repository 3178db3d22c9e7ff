/*
 * HTTP callback that parses a JSON response and, when its code is 0, builds a TeamRanking from the
 * data object and passes it to DialogHelper.fillTeamInfo to fill the dialog's view. A nonzero code
 * shows the server's errmsg as a toast instead.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamRanking;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

final class ProfileResponseHandler extends HttpCallback {
    final Context context;
    final AlertDialog dialog;
    final View view;

    ProfileResponseHandler(Context context, AlertDialog dialog, View view) {
        this.context = context;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt yields 0 when code is absent, so a body without a code is treated as success.
            if (json.optInt("code") == 0) {
                TeamRanking item = TeamRanking.fromJson(json.optJSONObject("data"), true);
                // A null item leaves the dialog unchanged.
                if (item != null) {
                    DialogHelper.fillTeamInfo(context, dialog, view, item);
                }
            } else {
                // Falls back to the app's unknown_reason string when errmsg is missing.
                String msg = json.optString("errmsg", BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(msg);
            }
        } catch (Throwable e) {
            // A parse or fill error is printed and swallowed, leaving the dialog as it was.
            e.printStackTrace();
        }
    }
}
