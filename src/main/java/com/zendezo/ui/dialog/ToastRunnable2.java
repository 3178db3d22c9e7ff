/*
 * Shows a string-resource toast through a single Toast kept in the owner's toast field, creating
 * it with the application context on first use.
 */
package com.zendezo.ui.dialog;

import android.widget.Toast;

import com.zendezo.BaseApplication;

class ToastRunnable2 implements Runnable {

    final ToastUtils owner;
    final int messageRes;
    final int duration;

    ToastRunnable2(ToastUtils owner, int res, int duration) {
        this.owner = owner;
        this.messageRes = res;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (this.owner.toast == null) {
            this.owner.toast = Toast.makeText(BaseApplication.getAppContext(), this.messageRes, this.duration);
            this.owner.toast.show();
            return;
        }
        // Later runs reuse that Toast and replace its text and duration, so a new message replaces
        // the current one rather than queueing behind it.
        this.owner.toast.setText(this.messageRes);
        this.owner.toast.setDuration(this.duration);
        this.owner.toast.show();
    }
}
