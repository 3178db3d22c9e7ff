/*
 * Loads the next page of the all-matches list when its end is reached. It adds a loading footer
 * and sends operation 1 anchored on the last listed match's begin time and id; RaceLoadCallback
 * appends the results.
 */
package com.zendezo.activity.langya;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;

class RaceLoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {

    final LangyaRaceActivity activity;

    RaceLoadMoreListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadMore() {
        // With fewer items than pageCount there is nothing more to fetch; e.g. 7 items against a
        // pageCount of 10 only log.
        if (activity.allRaceItems != null
                && activity.allRaceItems.size() < activity.pageCount) {
            Logger.info(activity.TAG, "onLastItemVisible, topic no need loading more!");
        } else {
            // Requests only if the last page was full and no load is running;
            // RaceLoadCallback.onFinish clears loadingMore.
            if (activity.pageSize >= activity.pageCount && !activity.loadingMore) {
                // The last item must carry match info to anchor the request.
                if (activity.allRaceItems.get(activity.allRaceItems.size() - 1).match != null
                        && activity.allRaceItems.get(activity.allRaceItems.size() - 1).match.info
                        != null) {
                    activity.loadingMore = true;

                    // The footer view is inflated once and reused.
                    if (activity.spareView == null) {
                        activity.spareView = LayoutInflater.from(activity).inflate
                                (R.layout.pull_to_refresh_footer, null);
                    }

                    activity.allRaceListView.addFooterView(activity.spareView);

                    activity.sendMatchOperation(1,
                            activity.allRaceItems.get(activity.allRaceItems.size() - 1).match
                                    .info.beginTime,
                            activity.allRaceItems.get(activity.allRaceItems.size() - 1).match
                                    .info.matchId);
                }
            }
        }
    }
}
