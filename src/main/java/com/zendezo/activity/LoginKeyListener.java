/*
 * Submits the login form when Enter is pressed, by clicking the login button.
 */
package com.zendezo.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class LoginKeyListener implements View.OnKeyListener {
    final LoginActivity activity;

    LoginKeyListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        // Only acts once a password has been typed, and only on key down, so one press gives one
        // click; it always returns false, which leaves the key to its default handling.
        if (!TextUtils.isEmpty(activity.pwdEdit.getText().toString())) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.loginButton.performClick();
            }
        }
        return false;
    };
}
