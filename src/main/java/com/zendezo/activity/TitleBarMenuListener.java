/*
 * Click handler that calls TitleBarActivity.handleLeftViewClick for any click, whichever view it
 * is attached to.
 */
package com.zendezo.activity;

import android.view.View;

class TitleBarMenuListener implements View.OnClickListener {
    final TitleBarActivity activity;

    TitleBarMenuListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleLeftViewClick();
    }
}
