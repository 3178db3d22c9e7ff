/*
 * Makes an EditText focusable, gives it focus and asks the input method service to show the soft
 * keyboard for it.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Show keyboard runnable
 *
 */
final class ShowKeyboardRunnable implements Runnable {
	final EditText editText;

	ShowKeyboardRunnable(EditText _editText) {
		editText = _editText;
	}

	@Override
	public void run() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Focus comes first because the input method shows the keyboard for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
}
