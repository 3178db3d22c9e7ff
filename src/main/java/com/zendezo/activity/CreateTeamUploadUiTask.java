/*
 * Runs on the UI thread after areas are loaded and tells CreateTeamActivity to load its default
 * location.
 */
package com.zendezo.activity;

class CreateTeamUploadUiTask implements Runnable{

    final CreateTeamUploadTask task;
    
    CreateTeamUploadUiTask(CreateTeamUploadTask task){
        this.task = task;
    }
    
    @Override
    public void run() {
        task.activity.loadDefaultLocation();
    }

}
