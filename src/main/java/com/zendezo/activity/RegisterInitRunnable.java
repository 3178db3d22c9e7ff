/*
 * Meant for a worker thread: AreaRepository.loadAreas runs first, and only afterwards is
 * fillRegionFromCache posted to the UI thread, since it reads the loaded areas and touches views.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

/**
 * Loads area data off the UI thread, then fills the region on the UI thread.
 */
class RegisterInitRunnable implements Runnable {

    final RegisterInfoActivity activity;

    RegisterInitRunnable(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AreaRepository.loadAreas();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.fillRegionFromCache();
            }
        });
    }
}
