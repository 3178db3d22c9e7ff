/*
 * Opens the logo picker from the team detail screen and then closes the logo dialog; the picker's
 * result comes back to the activity under its requestLogo code.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class ChooseLogoClickListener implements View.OnClickListener {

    private final TeamDetailActivity activity;

    ChooseLogoClickListener(TeamDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseLogoActivity.class);
        // The current logo URL is sent as selected_url only when it is non-empty.
        if(!TextUtils.isEmpty(activity.logoUrl)){
            intent.putExtra("selected_url", activity.logoUrl);
        }
        activity.startActivityForResult(intent, activity.requestLogo);
        activity.logoDialog.dismiss();
    }
}
