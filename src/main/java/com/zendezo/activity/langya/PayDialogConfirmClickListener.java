/*
 * Click handler handed to the pay result dialog by PayResultDialogRunnable; it walks owner.owner
 * to the pay screen and calls queryOrder there.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PayDialogConfirmClickListener implements View.OnClickListener {
    final PayResultDialogRunnable owner;

    PayDialogConfirmClickListener(PayResultDialogRunnable owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(View v) {
        this.owner.owner.activity.queryOrder();
    }
}
