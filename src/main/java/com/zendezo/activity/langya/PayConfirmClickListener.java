/*
 * Forwards a click to the pay screen's queryOrder; the button itself carries no state or logic of
 * its own.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PayConfirmClickListener implements View.OnClickListener {
    final LangyaEnrollPayActivity activity;

    PayConfirmClickListener(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.queryOrder();
    }
}
