/*
 * Click handler that forwards any click to TitleTabActivity.handleBack, ignoring the clicked view.
 */
package com.zendezo.activity;

import android.view.View;

class TitleTabMenuListener implements View.OnClickListener {
    final TitleTabActivity activity;

    TitleTabMenuListener(TitleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
