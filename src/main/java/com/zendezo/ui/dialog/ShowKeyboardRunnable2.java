/*
 * Makes the EditText focusable, focuses it and asks the input method service to show the soft
 * keyboard for it.
 */
package com.zendezo.ui.dialog;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable2 implements Runnable {
    final EditText input;

    ShowKeyboardRunnable2(EditText editText) {
        this.input = editText;
    }

    @Override
    public void run() {
        this.input.setFocusable(true);
        this.input.setFocusableInTouchMode(true);
        // Focus comes first because the input method shows the keyboard for the focused view.
        this.input.requestFocus();
        ((InputMethodManager) this.input.getContext().getSystemService("input_method")).showSoftInput(this.input, 0);
    }
}
