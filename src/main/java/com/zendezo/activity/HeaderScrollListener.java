/*
 * Stretches the header background while the pull-to-refresh scroll view is pulled past its top,
 * and restores it otherwise.
 */
package com.zendezo.activity;

import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.util.DeviceInfo;

class HeaderScrollListener implements PullToRefreshObservableScrollView.OnScrollChangedListener {
    final TeamPageActivity activity;

    HeaderScrollListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        ViewGroup.LayoutParams params = activity.logoBackground.getLayoutParams();
        int oldHeight = params.height;
        int normalHeight = DeviceInfo.dpToPx(activity, 262.0F);
        int screenHeight = 0;
        // t is negative while the view is over-pulled; with screenHeight 0, a pull to t = -120
        // gives a height of 120 plus the 262 dp base.
        if ((-t) > screenHeight) {
            params.height = (-t) - screenHeight + normalHeight;
            activity.logoBackground.setLayoutParams(params);
        } else {
            // Layout params are reset only when the height differs, which avoids a relayout on
            // every ordinary scroll.
            if (oldHeight != normalHeight) {
                params.height = normalHeight;
                activity.logoBackground.setLayoutParams(params);
            }
        }
    }
}
