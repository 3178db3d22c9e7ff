/*
 * Shows the team page's top view once the scroll offset passes 250 px and hides it otherwise; t =
 * 250 exactly still hides it, and setTopViewVisible runs on every scroll event.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;

class ScrollThresholdListener implements ObservableScrollView.OnScrollListener {
    final static int THRESHOLD_OFFSET = 250;

    final TeamPageActivity activity;

    ScrollThresholdListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(ObservableScrollView view, int l, int t, int oldl, int oldt) {
        if (t > THRESHOLD_OFFSET) {
            activity.setTopViewVisible(true);
        } else {
            activity.setTopViewVisible(false);
        }
    }
}
