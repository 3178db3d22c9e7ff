/*
 * Click handler that forwards any click to TitleBarActivity.onMiddleViewClick, ignoring which view
 * was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TitleBarOptionListener implements View.OnClickListener {
    final TitleBarActivity activity;

    TitleBarOptionListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMiddleViewClick();
    }
}
