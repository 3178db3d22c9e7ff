/*
 * Switches TitleTabActivity to its right tab: when tabIndex is not already 2, it selects the tab,
 * calls onTabRight and records 2, so repeated taps are ignored.
 */
package com.zendezo.activity;

import android.view.View;

class TitleTabSwitchToSecondListener implements View.OnClickListener {
    final TitleTabActivity activity;

    TitleTabSwitchToSecondListener(TitleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabIndex != 2) {
            activity.selectRightTab();
            activity.onTabRight();
            activity.tabIndex = 2;
        }
    }
}
