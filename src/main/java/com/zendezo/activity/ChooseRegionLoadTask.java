/*
 * Loads area data through AreaRepository, then hands off to ChooseRegionLoadUiTask on the UI
 * thread, so provinces are filled only after loading returns.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

class ChooseRegionLoadTask implements Runnable{

    final ChooseRegionActivity activity;
    
    ChooseRegionLoadTask(ChooseRegionActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AreaRepository.loadAreas();
        activity.runOnUiThread(new ChooseRegionLoadUiTask(this));
    }

}
