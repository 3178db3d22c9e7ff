/*
 * Handles a topic response that is parsed as HomeInfo. A zero code stores the parsed data as
 * ladderData and calls showLadderTopics, while any other code shows the server's errmsg as a
 * toast. onFinish ends the pull-to-refresh animation and dismisses the loading dialog.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.HomeInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TopicListInfoHandler extends HttpCallback {
    
    final TopicListActivity activity;
    
    TopicListInfoHandler(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if (activity.topicListView != null) {
            activity.topicListView.onRefreshComplete();
        }
        
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }
    
    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // optInt reads a missing "code" as 0, so a body without one is handled as a success.
            if (json.optInt("code") == 0) { // success
                JSONObject dataJson = json.optJSONObject("data");
                // If fromJson returns null, ladderData keeps its previous value and nothing is
                // redrawn.
                HomeInfo homeInfo = HomeInfo.fromJson(dataJson, true);
                if (homeInfo != null) {
                    activity.ladderData = homeInfo;
                    activity.showLadderTopics();
                }
            } else {
                // Falls back to the unknown_reason string when errmsg is absent.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        } catch (Throwable ex) {
            // Invalid JSON is only logged, and ladderData is left untouched.
            ex.printStackTrace();
        }
    }
}
