/*
 * On every scroll event, shows or hides the league page's top bar according to how far the header
 * view has moved up.
 */
package com.zendezo.activity;

import android.widget.AbsListView;

class LeaguePageScrollListener implements AbsListView.OnScrollListener {
    final LeaguePageActivity activity;

    LeaguePageScrollListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A header top above -250 pixels, for example -300, passes true to animateTopBar; a top of
        // -100 passes false.
        if (activity.headerView.getTop() < -250) {
            activity.animateTopBar(true);
        } else {
            activity.animateTopBar(false);
        }
    }
}
