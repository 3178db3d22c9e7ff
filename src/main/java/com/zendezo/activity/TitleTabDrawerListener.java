/*
 * Click handler that calls TitleTabActivity.handleBack for any click on its view.
 */
package com.zendezo.activity;

import android.view.View;

class TitleTabDrawerListener implements View.OnClickListener {
    final TitleTabActivity activity;

    TitleTabDrawerListener(TitleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
