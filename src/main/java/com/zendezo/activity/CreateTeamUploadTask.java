/*
 * Loads area data through AreaRepository, then hands off to CreateTeamUploadUiTask on the UI
 * thread, which loads the default location once loading returns.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

class CreateTeamUploadTask implements Runnable{

    final CreateTeamActivity activity;
    
    CreateTeamUploadTask(CreateTeamActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AreaRepository.loadAreas();
        activity.runOnUiThread(new CreateTeamUploadUiTask(this));
    }

}
