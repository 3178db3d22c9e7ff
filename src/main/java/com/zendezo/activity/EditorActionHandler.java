/*
 * Lets the keyboard's Done action submit the login form: it hides the soft keyboard for the edited
 * field, then calls doLogin on LoginActivity.
 */
package com.zendezo.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    EditorActionHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) textView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            activity.doLogin();
            // Returning true consumes Done. Any other action returns false, so the system's
            // default handling still runs for it.
            return true;
        }
        return false;
    }
}
