/*
 * Shows the pool screen's guide once a dialog this is attached to is dismissed, however the
 * dismissal happened.
 */
package com.zendezo.activity.langya;

import android.content.DialogInterface;

class PoolDialogDismissListener implements DialogInterface.OnDismissListener {
    final LangyaPoolActivity activity;

    PoolDialogDismissListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.showGuide();
    }
}
