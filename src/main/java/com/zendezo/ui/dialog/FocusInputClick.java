/*
 * Click listener that makes the held EditText focusable, focuses it and asks the input method
 * manager to show the soft keyboard for it.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FocusInputClick implements View.OnClickListener {
    final Context context;
    final EditText input;

    FocusInputClick(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focusability is enabled first because requestFocus has no effect on a view that cannot
        // take focus.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        imm.showSoftInput(input, 0);
    }
}
