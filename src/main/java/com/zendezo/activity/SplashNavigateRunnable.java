/*
 * Runs when the splash screen ends and goes to the home screen in every case; currentState, set by
 * the login callback, only chooses the extra work done first. stateAuth refreshes the push device
 * token and checks the phone book report, stateGuide adds nothing, and any other state starts an
 * IM login when the player is logged in and no IM login is already running.
 */
package com.zendezo.activity;

import android.content.Intent;

import com.zendezo.BaseApplication;
import com.zendezo.im.IMManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.mgr.push.PushManager;

class SplashNavigateRunnable implements Runnable {

    private final SplashMainActivity activity;

    SplashNavigateRunnable(SplashMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent;
        if (activity.currentState==activity.stateAuth){
            PushManager.getInstance().refreshDeviceToken();
            BaseApplication.getInstance().checkToReportPhoneBook();
            intent = new Intent(activity, HomeActivity.class);
            activity.launchAndFinish(intent);
        }else if (activity.currentState == activity.stateGuide){
            intent = new Intent(activity, HomeActivity.class);
            activity.launchAndFinish(intent);
        }else {
            if(PlayerManager.getInstance().isLoggedIn()
                    &&!IMManager.getInstance().isLoggingIn()) {
                IMManager.getInstance().login2(BaseApplication.getInstance().getId(),BaseApplication.getInstance().getIMUserSig(), null);
            }
            intent = new Intent(activity, HomeActivity.class);
            activity.launchAndFinish(intent);
        }
        activity.finishWithoutAnim();
    }
}
