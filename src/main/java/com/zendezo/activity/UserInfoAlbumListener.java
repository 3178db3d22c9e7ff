/*
 * Holds the user info setting activity and, on any click, calls its pickAlbum before dismissing
 * its actionSheet; the view argument is not used.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * Second action-sheet option; opens the album picker and then closes the sheet.
 */
class UserInfoAlbumListener implements View.OnClickListener {
    
    final UserInfoSettingActivity activity;
    
    UserInfoAlbumListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.pickAlbum();
        activity.actionSheet.dismiss();
    }
    
}
