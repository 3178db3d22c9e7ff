/*
 * Ties the pay button to a checkbox: checking makes the button clickable and enabled, unchecking
 * makes it neither, so the button only responds while the box is checked.
 */
package com.zendezo.activity.langya;

import android.widget.CompoundButton;

class PayAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LangyaEnrollPayActivity activity;

    PayAgreeCheckListener(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.payButton.setClickable(true);
            this.activity.payButton.setEnabled(true);
            return;
        }
        this.activity.payButton.setClickable(false);
        this.activity.payButton.setEnabled(false);
    }
}
