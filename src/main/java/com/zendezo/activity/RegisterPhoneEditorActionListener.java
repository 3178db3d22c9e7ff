/*
 * Lets the done key submit the code: the keyboard is hidden before verifyCode runs.
 */
package com.zendezo.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The IME "done" action on the code field hides the keyboard and verifies the code.
 */
class RegisterPhoneEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneEditorActionListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.hideKeyBoard();
            activity.verifyCode();
            // Returning true consumes the action; other actions return false and keep their
            // default handling.
            return true;
        }
        return false;
    }
}
