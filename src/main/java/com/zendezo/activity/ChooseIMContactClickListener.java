/*
 * Opens PlayerTeamsActivity when clicked, passing activity.zendezoId under "qballid" and a
 * source_type of 1.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;

class ChooseIMContactClickListener implements View.OnClickListener {
    final ChooseIMContactActivity activity;

    ChooseIMContactClickListener(ChooseIMContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PlayerTeamsActivity.class);
        intent.putExtra("qballid", activity.zendezoId);
        intent.putExtra("source_type", 1);
        activity.startActivity(intent);
    }
}
