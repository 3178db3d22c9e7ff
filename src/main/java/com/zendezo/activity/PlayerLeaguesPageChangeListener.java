/*
 * Keeps the highlighted tab of the league navigation bar in step with the pager page after a
 * swipe; only onPageSelected does any work.
 */
package com.zendezo.activity;

import android.support.v4.view.ViewPager;

import com.zendezo.log.Logger;

class PlayerLeaguesPageChangeListener implements ViewPager.OnPageChangeListener {
        final PlayerLeaguesActivity activity;
        PlayerLeaguesPageChangeListener(PlayerLeaguesActivity activity){
            this.activity = activity;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger.info(this.activity.TAG, "onPageSelected, pos:" + position);
            // The selection is set only when the index differs, so a page change started from the
            // navigation bar, which already shows that index, is not applied again.
            if (this.activity.navigation != null && this.activity.navigation.getSelectedIndex() != position) {
                this.activity.navigation.setSelection(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
