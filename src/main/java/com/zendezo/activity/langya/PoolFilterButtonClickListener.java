/*
 * On click, moves both bannerGallery and topGallery to todayIndex, then calls selectDate with the
 * same index so the pool screen shows today.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PoolFilterButtonClickListener implements View.OnClickListener {
    final LangyaPoolActivity activity;

    PoolFilterButtonClickListener(LangyaPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.bannerGallery.setSelection(activity.todayIndex);
        activity.topGallery.setSelection(activity.todayIndex);
        activity.selectDate(activity.todayIndex);
    }
}
