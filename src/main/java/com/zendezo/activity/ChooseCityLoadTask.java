/*
 * Runs AreaRepository.loadAreas and, only after it returns, posts ChooseCityUpdateRunnable to the
 * UI thread so the city refresh sees the loaded areas.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

class ChooseCityLoadTask implements Runnable {
    
    final ChooseCityActivity activity;
    
    ChooseCityLoadTask(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AreaRepository.loadAreas();
        activity.runOnUiThread(new ChooseCityUpdateRunnable(this));
    }
    
}
