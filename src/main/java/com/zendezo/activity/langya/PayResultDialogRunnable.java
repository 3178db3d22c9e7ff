/*
 * Builds the pay-confirmation dialog naming the team and stores it in resultDialog so other
 * handlers can dismiss it; it wires PayDialogConfirmClickListener and
 * PayDialogCancelClickListener, which call queryOrder and resetPayState.
 */
package com.zendezo.activity.langya;

import com.zendezo.ui.dialog.DialogHelper2;

class PayResultDialogRunnable implements Runnable {
    final PayResultCallback owner;

    PayResultDialogRunnable(PayResultCallback owner2) {
        this.owner = owner2;
    }

    @Override
    public void run() {
        this.owner.activity.resultDialog = DialogHelper2.showCommonTextDialog(this.owner.activity, "是否支付成功", "报名球队：" + this.owner.activity.teamName + "\n支付待确认", "支付遇到问题", "已支付", new PayDialogConfirmClickListener(this), new PayDialogCancelClickListener(this), false);
    }
}
