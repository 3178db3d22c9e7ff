/*
 * On click, dismisses the dialog and passes the click on to the wrapped listener only if
 * PlayerManager.requireLogin returns true for the stored activity.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.manager.PlayerManager;

final class LoginGatedClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final BaseActivity activity;
    final View.OnClickListener listener;

    LoginGatedClickListener(AlertDialog dialog, BaseActivity activity, View.OnClickListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed unconditionally; the wrapped listener runs only when the login
        // check succeeds and the listener is non-null.
        dialog.dismiss();
        if (PlayerManager.getInstance().requireLogin(activity, null) && listener != null) {
            listener.onClick(view);
        }
    }
}
