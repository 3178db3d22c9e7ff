/*
 * Stretches the logoBackground image while the page is pulled past its top, and puts back its
 * default height otherwise.
 */
package com.zendezo.activity;

import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.util.DeviceInfo;

class PlayerPageScrollListener implements PullToRefreshObservableScrollView.OnScrollChangedListener {
        final PlayerPageActivity activity;
        PlayerPageScrollListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            ViewGroup.LayoutParams params = activity.logoBackground.getLayoutParams();
            // The resting height of 262 dp is converted to pixels for the current screen on each
            // scroll event.
            int defHeightPx = DeviceInfo.dpToPx(activity.getApplication(),
                    262);
            int offset = 0;

            // Example: a t of -40 means 40 pixels past the top, giving the default height plus 40;
            // a t of 0 or more goes to the else branch.
            if (-t > offset) {
                params.height = defHeightPx + (-t - offset);
                activity.logoBackground.setLayoutParams(params);
            } else {
                // Layout params are reset only when the height differs, so an ordinary scroll does
                // not request a relayout each time.
                if (defHeightPx != params.height) {
                    params.height = defHeightPx;
                    activity.logoBackground.setLayoutParams(params);
                }
            }
        }
    }
