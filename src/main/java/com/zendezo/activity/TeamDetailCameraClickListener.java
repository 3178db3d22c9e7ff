/*
 * Click handler for the camera choice: it calls the team detail activity's startCamera and then
 * dismisses that activity's logoDialog; the clicked view is ignored.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * The camera option in the logo dialog.
 */
class TeamDetailCameraClickListener implements View.OnClickListener {

    private final TeamDetailActivity activity;

    TeamDetailCameraClickListener(TeamDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCamera();
        activity.logoDialog.dismiss();
    }
}
