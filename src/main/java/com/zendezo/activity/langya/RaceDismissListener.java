/*
 * Dismiss listener that calls showGuide on the held race activity whenever its dialog closes.
 */
package com.zendezo.activity.langya;

import android.content.DialogInterface;

class RaceDismissListener implements DialogInterface.OnDismissListener {

    final LangyaRaceActivity activity;

    RaceDismissListener(LangyaRaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.showGuide();
    }
}
