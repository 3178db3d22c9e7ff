/*
 * On each scroll of FrameTeam's page, calls animateTopView with true once y passes the cover
 * height minus 30 dp. For example, a cover of 600 px at a density of 3 gives a threshold of 510,
 * so y = 511 yields true.
 */
package com.zendezo.activity;

import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.util.DeviceInfo;

class TeamScrollChangedListener implements ObservableScrollView.OnScrollListener {
    final FrameTeam team;

    TeamScrollChangedListener(FrameTeam team) {
        this.team = team;
    }

    @Override
    public void onScrolled(ObservableScrollView view, int x, int y, int oldx, int oldy) {
        boolean isTransparent = false;
        if (y > team.coverHeight - DeviceInfo.dpToPx(team.getActivity(), 30.0F)) {
            isTransparent = true;
        }
        team.animateTopView(isTransparent);
    }
}
