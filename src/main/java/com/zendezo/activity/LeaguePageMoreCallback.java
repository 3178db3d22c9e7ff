/*
 * Handles the reply for the next page of league topics. It appends the parsed news to the
 * activity's topics, refreshes the adapter and stores the page size in requestCount, which
 * LeaguePageLoadMoreListener reads to decide when to stop. onFinish removes the footer view and
 * clears loadFinished so that another page can be requested.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.LeagueDetail;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class LeaguePageMoreCallback extends HttpCallback {
    final LeaguePageActivity activity;

    LeaguePageMoreCallback(LeaguePageActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onFinish() {
        if (activity.listView != null) {
            activity.listView.onRefreshComplete();
            activity.listView.removeFooterView(activity.topBarLayout);
        }
        // Clearing this flag lets LeaguePageLoadMoreListener start the next request.
        activity.loadFinished = false;
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            if (json.optInt("code") == 0) {
                LeagueDetail detail = LeagueDetail.fromJson(json.optJSONObject("data"), false);
                if (detail != null && detail.getNews() != null) {
                    activity.requestCount = detail.getNews().size();
                    activity.topics.addAll(detail.getNews());
                    activity.topicAdapter.notifyDataSetChanged();
                } else {
                    // A reply without news counts as an empty page: with requestCount at 0, the
                    // next load-more attempt shows the no-more-topics toast.
                    activity.requestCount =0;
                }
            }else {
                // If errmsg is missing, the localized unknown-reason text is toasted.
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
