/*
 * Runs AreaRepository.loadAreas and, once it returns, posts UserInfoNameUpdater to the UI thread
 * so the region name can be resolved.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

class UserInfoLoadTask implements Runnable {
    
    final UserInfoSettingActivity activity;
    
    UserInfoLoadTask(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AreaRepository.loadAreas();
        activity.runOnUiThread(new UserInfoNameUpdater(this));
    }
    
}
