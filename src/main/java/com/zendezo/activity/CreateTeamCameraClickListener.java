/*
 * Handles the camera entry of the team logo menu: it starts taking a photo, then dismisses the
 * menu.
 */
package com.zendezo.activity;

import android.view.View;

class CreateTeamCameraClickListener implements View.OnClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamCameraClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.takePhoto();
        activity.logoMenu.dismiss();
    }

}
