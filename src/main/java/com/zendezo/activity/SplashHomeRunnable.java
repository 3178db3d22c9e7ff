/*
 * Runnable for the splash screen that starts the home screen through the activity's
 * launchAndFinish.
 */
package com.zendezo.activity;

import android.content.Intent;

class SplashHomeRunnable implements Runnable{

    private final SplashMainActivity activity;

    SplashHomeRunnable(SplashMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.launchAndFinish(intent);
    }
}
