/*
 * Click handler that forwards any click to TitleBarActivity.handleLeftViewClick, ignoring which
 * view was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class TitleBarAltMenuListener implements View.OnClickListener {
    final TitleBarActivity activity;

    TitleBarAltMenuListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleLeftViewClick();
    }
}
