/*
 * Runs on the UI thread after ChooseCityLoadTask has loaded the areas: rebuilds the city list
 * through refreshCities, then dismisses the loading dialog if it is still showing.
 */
package com.zendezo.activity;

class ChooseCityUpdateRunnable implements Runnable {
    
    final ChooseCityLoadTask task;
    
    ChooseCityUpdateRunnable(ChooseCityLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.activity.refreshCities();
        if (task.activity.loadingDialog != null && task.activity.loadingDialog.isDialogShowing()) {
            task.activity.loadingDialog.dismissLoading();
        }
    }
    
}
