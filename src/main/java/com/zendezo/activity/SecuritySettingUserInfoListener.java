/*
 * Once user info has been fetched, calls the security settings screen's updateBindPhone with true
 * and the profile's mobilePhone when PlayerManager holds a player, or with false and null
 * otherwise.
 */
package com.zendezo.activity;

import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.UserInfoHandler;
import com.zendezo.model.PlayerProfile2;

class SecuritySettingUserInfoListener implements UserInfoHandler.OnUserInfoListener {

    private final SecuritySettingActivity activity;

    SecuritySettingUserInfoListener(SecuritySettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFinGetUserInfo() {
        PlayerProfile2 profile2 = PlayerManager.getInstance().getPlayer();
        if (profile2 != null) {
            activity.updateBindPhone(true, profile2.mobilePhone);
        } else {
            activity.updateBindPhone(false, null);
        }
    }
}
