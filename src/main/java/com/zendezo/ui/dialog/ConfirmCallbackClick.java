/*
 * Confirm-button listener that reports the date held in DialogHelper's static selectedYear,
 * selectedMonth and selectedDay fields to a callback, then dismisses the alert.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmCallbackClick implements View.OnClickListener {
    final DialogHelper.WheelDatePickListener callback;
    final AlertDialog dialog;

    ConfirmCallbackClick(DialogHelper.WheelDatePickListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null callback skips reporting, and the alert still closes.
        if(callback != null) {
            callback.onDatePicked(DialogHelper.selectedYear, DialogHelper.selectedMonth, DialogHelper.selectedDay);
        }
        dialog.dismiss();
    }
}
