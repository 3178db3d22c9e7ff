/*
 * Handles paging responses for the all-matches list, where requestType 0 fetches earlier matches
 * and 1 fetches later ones. onSuccess prepends earlier matches or appends later ones to
 * allRaceData, then calls updateAllRaceList. onFinish closes the loading dialog and removes
 * whichever header or footer the request added, then clears its busy flag.
 */
package com.zendezo.activity.langya;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchList;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class RaceLoadCallback extends HttpCallback {
    final LangyaRaceActivity activity;
    /**
     * 0 pairs with the placeholderView header and loadingEarlier; 1 pairs with the spareView
     * footer and loadingMore.
     */
    final int requestType;

    RaceLoadCallback(LangyaRaceActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onFinish() {
        if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
            activity.loadingDialog.dismissLoading();
        }
        if (activity.allRaceListView != null) {
            activity.allRaceListView.onRefreshComplete();

            if (requestType == 0) {
                if (activity.placeholderView != null) {
                    activity.allRaceListView.removeHeaderView(activity.placeholderView);
                }
                // After an earlier-matches load the list jumps back to its first row.
                activity.allRaceListView.setSelection(0);
                // Clearing the busy flag lets the next pull or load-more send a request.
                activity.loadingEarlier = false;
            } else {
                if (activity.spareView != null) {
                    activity.allRaceListView.removeFooterView(activity.spareView);
                }
                activity.loadingMore = false;
            }
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respObj = new JSONObject(result.content);
            int errCode = respObj.optInt("code");
            if (errCode == 0) {
                // Stays -1 unless earlier matches are prepended; then it holds their count, e.g. 5
                // prepended matches pass 5 to updateAllRaceList.
                int dstSize = -1;
                MatchList detailInfo = MatchList.fromJsonArray(respObj.optJSONArray("data"),
                        true);
                if (detailInfo != null) {
                    // Created when empty so both merges below have a list to add into.
                    if (activity.allRaceData.matches == null) {
                        activity.allRaceData.matches = new ArrayList<>();
                    }
                    if (requestType == 1 && detailInfo.matches != null) {
                        // pageSize records the size of the last appended page;
                        // RaceLoadMoreListener asks for more only while it is at least pageCount.
                        activity.pageSize = detailInfo.matches.size();
                        activity.allRaceData.matches.addAll(detailInfo.matches);
                    } else if (requestType == 0 && detailInfo.matches != null) {
                        dstSize = detailInfo.matches.size();
                        // Inserting at index 0 places the earlier batch ahead of the existing
                        // matches.
                        activity.allRaceData.matches.addAll(0, detailInfo.matches);
                    }
                }
                // An empty batch shows a fixed toast; for earlier loads it also sets loadFlag,
                // which makes RaceRefreshRunnable stop starting pulls for earlier matches.
                if (detailInfo.matches == null || detailInfo.matches.isEmpty()) {
                    if (requestType == 0) {
                        ToastUtils.getInstance().showToast("没有更早的赛程了");
                        activity.loadFlag = true;
                    } else {
                        ToastUtils.getInstance().showToast("没有更多赛程了");
                    }
                }
                activity.updateAllRaceList(dstSize);
            } else {
                String errmsg = respObj.optString("errmsg", activity.getResources().getString
                        (R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errmsg);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
