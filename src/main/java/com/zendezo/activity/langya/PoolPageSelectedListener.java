/*
 * Restarts the banner timer on every page change: pending bannerWhat messages are removed and one
 * is sent again, so the next one always comes a full refreshDelay after the latest change.
 */
package com.zendezo.activity.langya;

import android.support.v4.view.ViewPager;

class PoolPageSelectedListener implements ViewPager.OnPageChangeListener {
    final LangyaPoolActivity activity;

    PoolPageSelectedListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPageSelected(int position) {
        // With no handler, no timer is scheduled.
        if (this.activity.handler != null) {
            this.activity.handler.removeMessages(this.activity.bannerWhat);
            this.activity.handler.sendEmptyMessageDelayed(this.activity.bannerWhat, this.activity.refreshDelay);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
