/*
 * Copies the invite code field into four single-character views on every text change; the other
 * two watcher callbacks do nothing.
 */
package com.zendezo.activity;

import android.text.Editable;
import android.text.TextWatcher;

class InviteCodeTextWatcher implements TextWatcher{
    final SetInvidecodeActivity activity;

    InviteCodeTextWatcher(SetInvidecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s!=null){
            // The length is read from the input field rather than from s, and each digit view
            // shows the character at its index or is cleared when the input is shorter: for input
            // AB, digit1 shows A, digit2 B, and digits 3 and 4 become empty; characters past the
            // fourth are not shown.
            int length = activity.inviteCodeInput.length();
            activity.codeDigit4.setText(length>=4? activity.inviteCodeInput.getText().subSequence(3, 4) :"");
            activity.codeDigit3.setText(length>=3? activity.inviteCodeInput.getText().subSequence(2, 3) :"");
            activity.codeDigit2.setText(length>=2? activity.inviteCodeInput.getText().subSequence(1, 2) :"");
            activity.codeDigit1.setText(length>=1? activity.inviteCodeInput.getText().subSequence(0, 1) :"");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
