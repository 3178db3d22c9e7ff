/*
 * Keeps the selected tab of the matches navigation bar aligned with the pager page after a swipe,
 * and does nothing while the pager is still scrolling.
 */
package com.zendezo.activity;

import android.support.v4.view.ViewPager;

import com.zendezo.log.Logger;

// view pager page change listener
class PlayerMatchsPageChangeListener implements ViewPager.OnPageChangeListener {

        final PlayerMatchsActivity activity;
        PlayerMatchsPageChangeListener(PlayerMatchsActivity activity){
            this.activity = activity;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger.info(this.activity.TAG, "onPageSelected, pos:" + position);
            // The tab is set only when it differs from the page, so a change that started in the
            // navigation bar is not applied a second time.
            if (this.activity.navigationView != null
                    && this.activity.navigationView.getSelectedIndex() != position) {
                this.activity.navigationView.setSelection(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
