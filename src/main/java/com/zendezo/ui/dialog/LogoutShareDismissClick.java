/*
 * Click listener that marks the splash as shown, opens the splash info's link through
 * IntentRouter, and then dismisses the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zendezo.manager.SplashManager;
import com.zendezo.util.IntentRouter;

final class LogoutShareDismissClick implements View.OnClickListener {
    final Context context;
    final AlertDialog dialog;

    LogoutShareDismissClick(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Marking comes first, so the splash is recorded as shown before its link is followed.
        SplashManager.getInstance().saveShownSplash();
        IntentRouter.navigateByLink(context, SplashManager.getInstance().getSplashInfo());
        dialog.dismiss();
    }
}
