/*
 * Stretches FrameTeam's logoBackground while the scroll view is pulled past its top. A negative y
 * adds the overscroll to coverHeight; otherwise the height returns to coverHeight, and params are
 * written only when the height differs.
 */
package com.zendezo.activity;

import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;

class TeamScrollListener implements PullToRefreshObservableScrollView.OnScrollChangedListener {
    final FrameTeam team;

    TeamScrollListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        ViewGroup.LayoutParams params = team.logoBackground.getLayoutParams();
        int height = params.height;
        int defaultHeight = team.coverHeight;
        int pos = -y;
        if (pos > 0) {
            // For example, coverHeight 600 and y = -80 give a height of 680.
            params.height = pos - 0 + defaultHeight;
            team.logoBackground.setLayoutParams(params);
        } else if (height != defaultHeight) {
            params.height = defaultHeight;
            team.logoBackground.setLayoutParams(params);
        }
    }
}
