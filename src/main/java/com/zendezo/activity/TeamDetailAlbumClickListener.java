/*
 * Click handler for the album choice: it calls the team detail activity's pickFromAlbum and then
 * dismisses that activity's logoDialog, ignoring the clicked view.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * The album option in the logo dialog.
 */
class TeamDetailAlbumClickListener implements View.OnClickListener {

    private final TeamDetailActivity activity;

    TeamDetailAlbumClickListener(TeamDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickFromAlbum();
        activity.logoDialog.dismiss();
    }
}
