/*
 * Dismiss listener that, whenever its dialog closes, calls showGuide on the held main activity so
 * the guide appears next.
 */
package com.zendezo.activity.langya;

import android.content.DialogInterface;

class LangYaMainDismissListener implements DialogInterface.OnDismissListener {
    final LangYaMainActivity activity;

    LangYaMainDismissListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.showGuide();
    }
}
