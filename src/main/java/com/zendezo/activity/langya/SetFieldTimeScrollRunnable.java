/*
 * Runnable that scrolls the set-field-time screen's ScrollView to its bottom with
 * fullScroll(FOCUS_DOWN).
 */
package com.zendezo.activity.langya;

import android.widget.ScrollView;

class SetFieldTimeScrollRunnable implements Runnable {

    final LangyaSetFieldTimeActivity activity;

    SetFieldTimeScrollRunnable(LangyaSetFieldTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
