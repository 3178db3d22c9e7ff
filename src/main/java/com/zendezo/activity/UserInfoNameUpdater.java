/*
 * Runs on the UI thread after the areas load and fills an empty profile region from getRegion,
 * then shows it in regionView in the filled-in colour.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.R;

class UserInfoNameUpdater implements Runnable {
    
    final UserInfoLoadTask task;
    
    UserInfoNameUpdater(UserInfoLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Only an empty region is replaced, so one that is already set is kept.
        if (task.activity.userProfile != null && TextUtils.isEmpty(task.activity.userProfile.region)) {
            task.activity.userProfile.region = task.activity.userProfile.getRegion();
            // When getRegion returns null, regionView is left as it was.
            if (task.activity.userProfile.region != null) {
                task.activity.regionView.setText(task.activity.userProfile.region);
                task.activity.regionView.setTextColor(task.activity.getResources().getColor(R.color.t1_black));
            }
        }
    }
    
}
