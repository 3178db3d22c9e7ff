/*
 * Runnable that focuses one of two EditTexts and shows the soft keyboard for it, choosing by the
 * shared static DialogHelper.joinType, which the panel-switch listeners set. Because joinType is
 * read when run executes, not at construction, the field chosen follows the mode current at that
 * moment.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FocusInputRunnable implements Runnable {
    final Context context;
    final EditText firstInput;
    final EditText secondInput;

    FocusInputRunnable(Context context, EditText firstInput, EditText secondInput) {
        this.context = context;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // joinType 1 picks firstInput; any other value, such as 2, picks secondInput.
        if (DialogHelper.joinType == 1) {
            // Focusability is enabled before requestFocus so that the request can succeed.
            firstInput.setFocusable(true);
            firstInput.setFocusableInTouchMode(true);
            firstInput.requestFocus();
            imm.showSoftInput(firstInput, 0);
        } else {
            secondInput.setFocusable(true);
            secondInput.setFocusableInTouchMode(true);
            secondInput.requestFocus();
            imm.showSoftInput(secondInput, 0);
        }
    }
}
