/*
 * Switches TitleTabActivity to its left tab: when tabIndex is not already 1, it selects the tab,
 * calls onTabLeftClick and records 1, so repeated taps do nothing.
 */
package com.zendezo.activity;

import android.view.View;

class TitleTabSwitchToFirstListener implements View.OnClickListener {
    final TitleTabActivity activity;

    TitleTabSwitchToFirstListener(TitleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabIndex != 1) {
            activity.selectLeftTab();
            activity.onTabLeftClick();
            activity.tabIndex = 1;
        }
    }
}
