/*
 * Moves both galleries to todayIndex and selects that date, so the inline and pinned galleries
 * stay on the same item.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PoolTabClickListener implements View.OnClickListener {
    final LangyaPoolActivity activity;

    PoolTabClickListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.bannerGallery.setSelection(this.activity.todayIndex);
        this.activity.topGallery.setSelection(this.activity.todayIndex);
        this.activity.selectDate(this.activity.todayIndex);
    }
}
