/*
 * Click handler that forwards any click to TitleBarActivity.onRightViewClick, ignoring which view
 * was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TitleBarBackListener implements View.OnClickListener {
    final TitleBarActivity activity;

    TitleBarBackListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightViewClick();
    }
}
