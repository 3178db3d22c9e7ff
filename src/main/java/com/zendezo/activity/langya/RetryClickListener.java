/*
 * Retries by calling checkGradeGuide on the main activity, without changing the grade list first.
 */
package com.zendezo.activity.langya;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;

    RetryClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkGradeGuide();
    }
}
