/*
 * Holds the user info setting activity and, on any click, calls its startCamera before dismissing
 * its actionSheet; the view argument is not used.
 */
package com.zendezo.activity;

import android.view.View;

/**
 * First action-sheet option; opens the camera and then closes the sheet.
 */
class UserInfoCameraListener implements View.OnClickListener {
    
    final UserInfoSettingActivity activity;
    
    UserInfoCameraListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.startCamera();
        activity.actionSheet.dismiss();
    }
    
}
