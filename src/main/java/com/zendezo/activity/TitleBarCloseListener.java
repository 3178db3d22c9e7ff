/*
 * Click handler that calls TitleBarActivity.onRightViewClick for any click, whichever view it is
 * attached to.
 */
package com.zendezo.activity;

import android.view.View;

class TitleBarCloseListener implements View.OnClickListener {
    final TitleBarActivity activity;

    TitleBarCloseListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightViewClick();
    }
}
