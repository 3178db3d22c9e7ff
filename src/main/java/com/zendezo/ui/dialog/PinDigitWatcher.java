/*
 * Text watcher that mirrors the first four characters of an EditText into four separate TextViews,
 * one per character, each time the text changes. Only onTextChanged does any work; the before and
 * after hooks are empty.
 */
package com.zendezo.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final class PinDigitWatcher implements TextWatcher {
    final EditText input;
    final TextView digit4;
    final TextView digit3;
    final TextView digit2;
    final TextView digit1;
    PinDigitWatcher(EditText input, TextView digit4, TextView digit3, TextView digit2, TextView digit1) {
        this.input = input;
        this.digit4 = digit4;
        this.digit3 = digit3;
        this.digit2 = digit2;
        this.digit1 = digit1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }
        // The length is read from input rather than from s, so every box reflects the field's full
        // current text.
        int textLength = input.length();
        // Each box shows its character or is cleared; for example, text "12" gives digit1 "1",
        // digit2 "2", and empty digit3 and digit4. Characters past the fourth are not shown.
        digit4.setText(textLength >= 4 ? input.getText().subSequence(3, 4) : "");
        digit3.setText(textLength >= 3 ? input.getText().subSequence(2, 3) : "");
        digit2.setText(textLength >= 2 ? input.getText().subSequence(1, 2) : "");
        digit1.setText(textLength >= 1 ? input.getText().subSequence(0, 1) : "");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
