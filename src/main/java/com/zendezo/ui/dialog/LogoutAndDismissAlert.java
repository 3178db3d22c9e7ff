/*
 * Click listener that records through SplashManager that the splash has been shown, then dismisses
 * the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.manager.SplashManager;

final class LogoutAndDismissAlert implements View.OnClickListener {
    final AlertDialog dialog;

    LogoutAndDismissAlert(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SplashManager.getInstance().saveShownSplash();
        dialog.dismiss();
    }
}
