/*
 * Click handler handed to the pay result dialog by PayResultDialogRunnable; it reaches the pay
 * screen through two owner links and calls resetPayState.
 */
package com.zendezo.activity.langya;

import android.view.View;

class PayDialogCancelClickListener implements View.OnClickListener {
    final PayResultDialogRunnable owner;

    PayDialogCancelClickListener(PayResultDialogRunnable owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(View v) {
        this.owner.owner.activity.resetPayState();
    }
}
