/*
 * Opens ChooseLogoActivity for a result under logoSelectRequest, passing the current remote logo
 * URL as selected_url when one exists, then closes the logo menu.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class CreateTeamLogoClickListener implements View.OnClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamLogoClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                ChooseLogoActivity.class);
        // When no remote logo URL is set, the extra is left out instead of being sent empty.
        if (!TextUtils.isEmpty(activity.remoteLogoUrl)) {
            intent.putExtra("selected_url", activity.remoteLogoUrl);
        }
        activity.startActivityForResult(intent,
                activity.logoSelectRequest);
        activity.logoMenu.dismiss();
    }

}
