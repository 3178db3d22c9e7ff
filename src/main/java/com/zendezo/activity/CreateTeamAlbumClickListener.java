/*
 * Handles the album entry of the team logo menu: it starts picking from the album, then dismisses
 * the menu.
 */
package com.zendezo.activity;

import android.view.View;

class CreateTeamAlbumClickListener implements View.OnClickListener{

    final CreateTeamActivity activity;
    
    CreateTeamAlbumClickListener(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.pickFromAlbum();
        activity.logoMenu.dismiss();
    }

}
