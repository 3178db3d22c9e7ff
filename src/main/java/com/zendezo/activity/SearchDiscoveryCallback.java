/*
 * Handles the mixed search reply for SearchDiscoveryActivity: code 0 loads the data object into
 * SearchResult2 under the request's keyword, sets it as the highlight and refreshes the sections;
 * other codes toast errmsg. onFinish hides the loading dialog in every case.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.manager.SearchResult2;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Stores the search result in SearchResult2 and shows it.
 */
class SearchDiscoveryCallback extends HttpCallback {
    final SearchDiscoveryActivity activity;
    /**
     * Captured at request time, so the stored result and highlight match the searched word even if
     * the box has changed since.
     */
    final String keyword;

    SearchDiscoveryCallback(SearchDiscoveryActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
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
            if (json.optInt("code") == 0) {
                SearchResult2.getInstance().loadFromJson(keyword, json.optJSONObject("data"));
                activity.highlightText = keyword;
                activity.refreshResults();
            } else {
                String errorMsg = json.optString("errmsg", activity.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errorMsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
