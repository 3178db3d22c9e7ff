package com.zendezo.activity;

import android.view.View;

/**
 * Calls the activity's takePhoto, then closes the logo menu.
 */
class CreateTeamAlbumClickListener implements View.OnClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamAlbumClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.takePhoto();
        activity.logoMenu.dismiss();
    }

}
