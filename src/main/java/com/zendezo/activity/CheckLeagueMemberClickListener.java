/*
 * Click handler that forwards any click to CheckLeagueMemberActivity.cancelEnroll, ignoring which
 * view was clicked.
 */
package com.zendezo.activity;

import android.view.View;

class CheckLeagueMemberClickListener implements View.OnClickListener {
    final CheckLeagueMemberActivity activity;

    CheckLeagueMemberClickListener(CheckLeagueMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelEnroll();
    }
}
