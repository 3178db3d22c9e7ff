package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Handles a next-page response parsed as TeamInfo. Its news items are appended to topicItems and
 * the adapter is notified, while requestCount records the size of this page.
 * TopicListLoadMoreListener compares requestCount with pageSize to decide whether more pages
 * exist. onFinish ends the refresh, removes the loading footer and clears isLoading so another
 * page can be asked for.
 */
class TopicListLoadMoreHandler extends HttpCallback {
    
    final TopicListActivity activity;
    
    TopicListLoadMoreHandler(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if (activity.topicListView != null) {
            activity.topicListView.onRefreshComplete();
            activity.topicListView.removeFooterView(activity.placeholderView);
        }
        
        // Without this reset, TopicListLoadMoreListener would never start another request.
        activity.isLoading = false;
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
                TeamInfo teamData = TeamInfo.parse(dataJson, false);
                if (teamData != null && teamData.getNews() != null) {
                    // With pageSize 10, a page of 4 items sets requestCount to 4, and the next
                    // load-more gesture shows the no-more toast instead of sending a request.
                    activity.requestCount = teamData.getNews().size();
                    activity.topicItems.addAll(teamData.getNews());
                    activity.topicAdapter.notifyDataSetChanged();
                } else {
                    // A page with no news counts as empty, which also stops further paging.
                    activity.requestCount = 0;
                }
            } else {
                // requestCount is left unchanged here, so a later gesture tries the same page
                // again.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
