/*
 * Forwards a click to the pay screen's resetPayState; all reset work lives there, this class only
 * adapts the listener.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PayCancelClickListener implements View.OnClickListener {
    final LangyaEnrollPayActivity activity;

    PayCancelClickListener(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.resetPayState();
    }
}
