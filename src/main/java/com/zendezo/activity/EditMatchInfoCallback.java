/*
 * Loads an existing match into EditMatchActivity. On a reply with code 0, the data object becomes
 * a Match, is stored on the activity and is shown through fillMatch. Other codes show the server's
 * error text. onFinish dismisses the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.Match;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class EditMatchInfoCallback extends HttpCallback {
    final EditMatchActivity activity;

    EditMatchInfoCallback(EditMatchActivity paramEditMatchActivity) {
        this.activity = paramEditMatchActivity;
    }

    @Override
    public void onFinish() {
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isDialogShowing()))
            this.activity.loadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(TaskResult paramTaskResult) {
        try {
            JSONObject localJSONObject2 = new JSONObject(paramTaskResult.content);
            // A missing code reads as 0 through optInt and is taken as success.
            if (localJSONObject2.optInt("code") == 0) {
                JSONObject localJSONObject1 = localJSONObject2.optJSONObject("data");
                Match localMatch = Match.fromJson(localJSONObject1);
                // When Match.fromJson returns null, the current match and form are kept as they
                // are.
                if (localMatch != null) {
                    this.activity.match = localMatch;
                    this.activity.fillMatch();
                }
                return;
            }
            // Error reply: errmsg is shown, falling back to the localized unknown-reason string.
            String reason = BaseApplication.getAppContext().getResources().getString(R.string.unknown_reason);
            ToastUtils.getInstance().showToast(localJSONObject2.optString("errmsg", reason));
            return;
        } catch (Throwable localThrowable) {
            // Parse errors are only logged; no toast is shown and the form keeps its content.
            localThrowable.printStackTrace();
        }
    }
}
