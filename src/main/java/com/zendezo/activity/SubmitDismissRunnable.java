/*
 * Closes the submit success dialog after the delay and finishes the league member chooser with
 * RESULT_OK, unless the dialog is gone or the activity is already finishing.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.app.Dialog;

class SubmitDismissRunnable implements Runnable {
    final LeagueMemberSubmitCallback owner;
    final Dialog dialog;
    
    SubmitDismissRunnable(LeagueMemberSubmitCallback owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(dialog != null && dialog.isShowing() && !owner.owner.isFinishing()) {
            dialog.dismiss();
            owner.owner.setResult(Activity.RESULT_OK);
            owner.owner.finish();
        }
        
        // Cleared in every case, so the activity no longer holds a runnable that has already run.
        owner.owner.pendingRunnable = null;
    }

}
