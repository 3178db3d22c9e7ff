/*
 * Click handler that forwards any click to TitleTabActivity.onRightViewClick, ignoring which view
 * was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TitleTabFirstActionListener implements View.OnClickListener {
    final TitleTabActivity activity;

    TitleTabFirstActionListener(TitleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightViewClick();
    }
}
