package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.HomeInfo;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Handles a next-page response parsed as HomeInfo. Its news items are appended to topicItems and
 * the adapter is redrawn, and requestCount records the size of the page. TopicListLoadMoreListener
 * later compares that count with pageSize. onFinish ends the refresh, removes the footer
 * placeholder and clears isLoading so a new page request may start.
 */
class TopicListLoadMoreInfoHandler extends HttpCallback {
    
    final TopicListActivity activity;
    
    TopicListLoadMoreInfoHandler(TopicListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if (activity.topicListView != null) {
            activity.topicListView.onRefreshComplete();
            activity.topicListView.removeFooterView(activity.placeholderView);
        }
        
        // If this flag stayed set, TopicListLoadMoreListener would ignore every later gesture.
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
                HomeInfo homeInfo = HomeInfo.fromJson(dataJson, false);
                if (homeInfo != null && homeInfo.news != null) {
                    // With pageSize 20, a full page of 20 keeps paging open, while 12 items ends
                    // it on the next gesture.
                    activity.requestCount = homeInfo.news.size();
                    activity.topicItems.addAll(homeInfo.news);
                    activity.topicAdapter.notifyDataSetChanged();
                } else {
                    // A null HomeInfo or null news list is treated as an empty page and ends
                    // paging.
                    activity.requestCount = 0;
                }
            } else {
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                // requestCount is untouched on an error code, so the next gesture retries.
                ToastUtils.getInstance().showToast(errorMsg);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
