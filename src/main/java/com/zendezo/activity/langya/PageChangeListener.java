/*
 * Restarts the pager's auto-switch timer each time a page is selected.
 */
package com.zendezo.activity.langya;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final LangYaMainActivity activity;

    PageChangeListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.handler != null) {
            // Removing pending pagerMsgWhat messages first keeps only one delayed switch queued,
            // so a manual swipe pushes the next automatic switch back by a full switchInterval.
            activity.handler.removeMessages(activity.pagerMsgWhat);
            activity.handler.sendEmptyMessageDelayed(activity.pagerMsgWhat, activity.switchInterval);
        }
    }

    /**
     * Scroll events are ignored.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
