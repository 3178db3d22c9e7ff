/*
 * Runnable that makes an EditText focusable, focuses it, and asks the input method service from
 * the field's own context to show the soft keyboard for it.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardShowTask implements Runnable{
    private final EditText editText;

    KeyboardShowTask(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        // Focusability is set first because requestFocus fails on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
