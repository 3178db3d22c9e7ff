/*
 * Runs the UI-thread half of the region load: it calls loadProvinces on the activity, then closes
 * the loading dialog if it is still showing.
 */
package com.zendezo.activity;

class ChooseRegionLoadUiTask implements Runnable{

    final ChooseRegionLoadTask task;
    
    ChooseRegionLoadUiTask(ChooseRegionLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.activity.loadProvinces();
        if (task.activity.loadingDialog != null && task.activity.loadingDialog.isDialogShowing()) {
            task.activity.loadingDialog.dismissLoading();
        }
    }

}
