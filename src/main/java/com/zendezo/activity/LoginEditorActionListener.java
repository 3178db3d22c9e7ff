/*
 * Moves focus to the login screen's password field when the keyboard's Next action fires.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean returnValue = false;
        // Returning true consumes the Next action; every other action returns false and keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.pwdEdit.requestFocus();
            returnValue = true;
        }
        return returnValue;
    }
}
