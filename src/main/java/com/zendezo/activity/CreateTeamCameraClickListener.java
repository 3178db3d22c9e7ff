package com.zendezo.activity;

import android.view.View;

/**
 * Calls the activity's pickFromAlbum, then closes the logo menu.
 */
class CreateTeamCameraClickListener implements View.OnClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamCameraClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.pickFromAlbum();
        activity.logoMenu.dismiss();
    }

}
