/*
 * Button handler on the settings screen that writes a debug log line and hands over to the
 * activity's logout method.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.log.Logger;

class LogoutClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    LogoutClickListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        Logger.debug(activity.TAG, "press loyout!");
        activity.logout();
    }
}
