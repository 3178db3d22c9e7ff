/*
 * Keeps the race screen's tabs and data in step with the ViewPager: selecting a page switches to
 * the matching tab and starts that page's request.
 */
package com.zendezo.activity.langya;

import android.support.v4.view.ViewPager;

import com.zendezo.log.Logger;

class RacePageChangeListener implements ViewPager.OnPageChangeListener {

    final LangyaRaceActivity activity;

    RacePageChangeListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug(activity.TAG, "onPageSelected, pos:" + position);
        // Page 0 pairs with tabIndex 1 and page 1 with tabIndex 2; the tab is switched only when
        // it isn't already current.
        if (position == 0) {
            if (activity.tabIndex != 1) {
                activity.selectLeftTab();
            }
        } else if (position == 1) {
            if (activity.tabIndex != 2) {
                activity.selectRightTab();
            }
        }
        // Page 1 loads my matches and page 0 loads all matches, each skipped while its requesting
        // flag is set.
        if (position == 1) {
            if (!activity.myRaceRequesting) {
                activity.requestMyRace();
            }
        } else if (position == 0) {
            if (!activity.allRaceRequesting) {
                activity.requestAllRace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
