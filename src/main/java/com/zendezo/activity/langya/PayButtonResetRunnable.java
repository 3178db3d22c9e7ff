/*
 * Relabels the pay button "重新支付" (pay again) and closes the result dialog if it is still showing;
 * the isShowing check avoids dismissing a closed dialog.
 */
package com.zendezo.activity.langya;

class PayButtonResetRunnable implements Runnable {
    final LangyaEnrollPayActivity activity;

    PayButtonResetRunnable(LangyaEnrollPayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        this.activity.payButton.setText("重新支付");
        if (this.activity.resultDialog != null && this.activity.resultDialog.isShowing()) {
            this.activity.resultDialog.dismiss();
        }
    }
}
