/*
 * Reloads enroll info by calling goEnrollInfo on the main activity each time it is clicked.
 */
package com.zendezo.activity.langya;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;

    ReloadClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goEnrollInfo();
    }
}
