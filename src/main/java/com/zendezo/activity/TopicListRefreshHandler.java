/*
 * Handles a refreshed response parsed as TeamInfo. A zero code stores it in teamData and redraws
 * through showTeamTopics. If the first topic then has an author, a
 * "com.zendezo.action.team.update" broadcast carries a JSON string holding order_key, the team id,
 * and that author's avatar and nickname. Any other code toasts errmsg. onFinish ends the
 * pull-to-refresh animation and dismisses the loading dialog.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TopicListRefreshHandler extends HttpCallback {
    
    final TopicListActivity activity;
    
    TopicListRefreshHandler(TopicListActivity activity) {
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
            if (json.optInt("code") == 0) { // success
                JSONObject dataJson = json.optJSONObject("data");
                TeamInfo teamData = TeamInfo.parse(dataJson, true);
                if (teamData != null) {
                    activity.teamData = teamData;
                    // The author check below reads topicItems only after showTeamTopics has run.
                    activity.showTeamTopics();
                    
                    // tell the team page about the newest topic's author
                    if (activity.topicItems.size() > 0 && activity.topicItems.get(0).author != null) {
                        Intent broadcastIntent = new Intent("com.zendezo.action.team.update");
                        JSONObject itemJson = new JSONObject();
                        // A failing put is only logged, and the broadcast still goes out with
                        // whatever fields were already added.
                        try {
                            itemJson.put("order_key", "first_news");
                            itemJson.put("teamid", activity.teamId);
                            itemJson.put("author_avatar", activity.topicItems.get(0).author.avatar);
                            itemJson.put("author_name", activity.topicItems.get(0).author.nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The payload is sent as one JSON string under extra_data, not as separate
                        // extras.
                        broadcastIntent.putExtra("extra_data", itemJson.toString());
                        activity.sendBroadcast(broadcastIntent);
                    }
                }
            } else {
                // Falls back to the unknown_reason string when the body has no errmsg.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        } catch (Throwable ex) {
            // A malformed body is only logged, so teamData keeps its old value and no broadcast is
            // sent.
            ex.printStackTrace();
        }
    }
}
