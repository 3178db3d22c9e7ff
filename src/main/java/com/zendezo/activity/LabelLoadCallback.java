/*
 * Handles the reply to a label settings load: it parses the body into PlayerTags, stores them on
 * the activity and redraws the labels, and it hides the loading dialog when the request ends.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.PlayerTags;
import com.zendezo.net.TaskResult;

import org.json.JSONObject;

class LabelLoadCallback extends HttpCallback {
    final LabelSettingActivity activity;

    LabelLoadCallback(LabelSettingActivity a) {
        activity = a;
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
            JSONObject json = new JSONObject(result.content);
            PlayerTags playerTags = PlayerTags.fromJson(json, true);
            // A null parse result leaves the previous labelData and the display unchanged.
            if (playerTags != null) {
                activity.labelData = playerTags;
                //更新标签数据
                activity.refreshLabels();
            }
        }catch (Throwable e) {
            // Malformed JSON or a failing refresh is only logged, so the screen keeps its earlier
            // state.
            e.printStackTrace();
        }
    }
}
