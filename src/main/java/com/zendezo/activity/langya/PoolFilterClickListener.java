/*
 * Resets the pool screen to today: both galleries are set to todayIndex first, then selectDate
 * loads that day with the same index.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PoolFilterClickListener implements View.OnClickListener {
    final LangyaPoolActivity activity;

    PoolFilterClickListener(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.bannerGallery.setSelection(activity.todayIndex);
        activity.topGallery.setSelection(activity.todayIndex);
        activity.selectDate(activity.todayIndex);
    }
}
