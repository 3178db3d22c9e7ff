/*
 * Keeps the pool screen's tabs in step with its pager and loads teams when the second page is
 * shown.
 */
package com.zendezo.activity.langya;

import android.support.v4.view.ViewPager;

import com.zendezo.log.Logger;

class PoolPageChangeListener implements ViewPager.OnPageChangeListener {
    final LangyaPoolActivity activity;

    PoolPageChangeListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        Logger.debug(this.activity.TAG, "onPageSelected, pos:" + position);
        // tabIndex is 1 for the left tab and 2 for the right, one more than the page position; the
        // checks skip reselecting the tab already shown.
        if (position == 0 && this.activity.tabIndex != 1) {
            this.activity.selectLeftTab();
        } else if (position == 1 && this.activity.tabIndex != 2) {
            this.activity.selectRightTab();
        }
        // Teams load on every visit to page 1 while guideShown is false.
        if (position == 1 && !this.activity.guideShown) {
            this.activity.loadTeams();
        }
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int arg0) {
    }
}
